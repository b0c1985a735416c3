/*
 * Persists analytics events in a single SQLite table and serves them back in id order for upload.
 * A lazily created singleton opens the database once, in write-ahead-logging mode, using the
 * context ContextHolder returns. Every data method is synchronized on the instance and first
 * checks that the connection is open; otherwise it returns a sentinel such as -1, false or an
 * empty batch. Callers insert batches, page through rows with queryEvents using the last id they
 * saw, delete rows by id once handled, and prune rows older than ten days. After closeDatabase the
 * same instance stays in place, but every method takes the closed-connection path.
 */
package com.ss.union.game.sdk.d.d.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.game.sdk.util.ContextHolder;

class EventDatabase {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static EventDatabase instance;
    /**
     * Set once in the constructor and cleared by closeDatabase; nothing reopens it, so once it is
     * null every later call returns its failure value.
     */
    private SQLiteDatabase database;

    private static final String DB_NAME = "lg_light_game_log.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "lg_event";
    private static final String COL_ID = "_id";
    private static final String COL_SESSION_ID = "session_id";
    private static final String COL_NAME = "name";
    private static final String COL_TIMESTAMP = "e_timestamp";
    private static final String COL_EXT_JSON = "ext_json";
    /**
     * Columns fetched by queryEvents, which resolves each one by name rather than by position.
     */
    private static final String[] PROJECTION = new String[]{COL_ID, COL_NAME, COL_TIMESTAMP, COL_EXT_JSON};

    private static class EventDbHelper extends SQLiteOpenHelper {

        /**
         * Table created on first open; _id is AUTOINCREMENT, so ids only grow and are not reused
         * after deletes, which lets queryEvents page forward with _id > sequence.
         */
        static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " VARCHAR, "
                + COL_TIMESTAMP + " INTEGER, "
                + COL_EXT_JSON + " VARCHAR "
                + " )";
        static final String DB_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

        EventDbHelper(Context context) {
            // Version 1 with no migration logic: onUpgrade only logs, so raising DB_VERSION would
            // leave the existing table as it is.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DB_CREATE);
            } catch (Exception e) {
                EventLog.e("fail to create event table", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EventLog.w("onUpgrade: oldVersion =" + oldVersion + "  newVersion =" + newVersion,null);
        }
    }

    private EventDatabase(Context context) {
        EventDbHelper helper = new EventDbHelper(context);
        // Write-ahead logging has to be enabled before getWritableDatabase opens the connection;
        // it lets reads run alongside a write.
        helper.setWriteAheadLoggingEnabled(true);
        database = helper.getWritableDatabase();
    }

    /**
     * The first call opens the database on the calling thread, using whatever context
     * ContextHolder returns at that moment.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(ContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Closes the cursor if it is still open and swallows any error, so the finally blocks that
     * call it cannot throw.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    synchronized boolean removeEvent(long sequence, boolean success) {
        return false;
    }

    /**
     * Deletes each id inside one transaction and sums the rows removed; ids not in the table add
     * 0. Returns -1 for a closed database, a null or empty array, or any exception, and an
     * exception also rolls back every delete. Example: ids {5, 6, 9} with only 5 and 9 present
     * returns 2.
     */
    synchronized int deleteEvents(long[] eventIds, boolean success) {
        if (database == null || !database.isOpen()) {
            EventLog.w("db not establish and open", null);
            return -1;
        }

        if (eventIds == null || eventIds.length == 0) {
            return -1;
        }

        int rowDeleted = 0;
        try {
            database.beginTransaction();

            for (long eventId : eventIds) {
                String[] whereArgs2 = new String[]{String.valueOf(eventId)};
                rowDeleted += database.delete(TABLE_NAME, COL_ID + " = ?", whereArgs2);
            }

            // Without this mark, endTransaction in the finally block rolls back every delete.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            EventLog.w("onLogSent :", e);
            return -1;
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
                //ignore
            }
        }

        return rowDeleted;
    }

    /**
     * Returns up to count rows whose _id is greater than sequence, lowest id first, so a caller
     * pages forward by passing the largest id it has seen. Example: with ids 1..1500 stored,
     * (1000, 0) yields ids 1..1000 and (1000, 1000) yields 1001..1500. A closed database gives an
     * empty batch, and an exception mid-read keeps the records already added.
     */
    synchronized EventBatch queryEvents(int count, long sequence) {
        if (database == null || !database.isOpen()) {
            EventLog.w("db not establish and open", null);
            return new EventBatch();
        }

        Cursor cursor = null;
        EventBatch eventBatch = new EventBatch();
        try {
            String where = COL_ID + " > ?";
            String[] selectionArgs = new String[]{String.valueOf(sequence)};
            String sortOrder = COL_ID + " ASC ";
            String limit = String.valueOf(count);
            cursor = database.query(TABLE_NAME, PROJECTION, where, selectionArgs, null, null, sortOrder, limit);
            while (cursor.moveToNext()) {
                int seqIndex = cursor.getColumnIndex(COL_ID);
                int nameIndex = cursor.getColumnIndex(COL_NAME);
                int extIndex = cursor.getColumnIndex(COL_EXT_JSON);
                int timeIndex = cursor.getColumnIndex(COL_TIMESTAMP);

                long seq = cursor.getLong(seqIndex);
                long time = cursor.getLong(timeIndex);
                String name = cursor.getString(nameIndex);
                String ext = cursor.getString(extIndex);

                EventRecord record = new EventRecord(seq, time, name, ext);
                eventBatch.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLog.w("queryEvents fail:", e);
        } finally {
            closeCursor(cursor);
        }

        return eventBatch;
    }

    /**
     * Writes every record of the batch in one transaction, storing its JSON string as ext_json and
     * reporting each insert's outcome to EventTracker. A single failed insert does not stop the
     * loop or the commit, so the method still returns true. It returns false only for an empty
     * batch, a closed database or a thrown error, and a thrown error rolls the whole batch back.
     */
    synchronized boolean insertEvents(EventBatch events) {
        if (events.size() <= 0) {
            EventLog.w("appEvent less than 0,skip", null);
            return false;
        }

        if (database == null || !database.isOpen()) {
            EventLog.w("db not establish and open", null);
            return false;
        }

        database.beginTransaction();
        try {
            StringBuilder success = new StringBuilder();
            StringBuilder failed = new StringBuilder();
            for (EventRecord event : events.getRecords()) {
                ContentValues cv = new ContentValues();
                cv.put(COL_NAME, event.getName());
                cv.put(COL_TIMESTAMP, event.getTime());
                cv.put(COL_EXT_JSON, event.toJsonString());
                long insertRowId = database.insert(TABLE_NAME, null, cv);

                // SQLiteDatabase.insert returns -1 on failure, so a positive row id marks a stored
                // row.
                if (insertRowId > 0) success.append(event.getName()).append("\n");
                else failed.append(event.getName()).append("\n");

                EventTracker.notifyEvent(insertRowId > 0, event.getName(), -1l);
            }

            EventLog.i("插入事件数目总和: " + events.size());
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
                //ignore
            }
        }

        return true;
    }

    /**
     * Deletes rows stamped at or before now minus 864,000,000 ms (10 × 24 × 3600 × 1000). The
     * comparison assumes e_timestamp holds epoch milliseconds, as written from EventRecord.getTime
     * in insertEvents.
     */
    public synchronized void deleteExpiredEvents() {
        if (database == null || !database.isOpen()) {
            EventLog.w("db not establish and open", null);
            return;
        }

        //清除10天之前的事件
        long time = System.currentTimeMillis() - 1000L * 3600 * 24 * 10;
        String where = COL_TIMESTAMP + " <= ?";
        String[] whereArgs = new String[]{String.valueOf(time)};
        try {
            database.delete(TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            EventLog.i("清除过期日志失败");
        }
    }

    /**
     * Counts all rows; returns -1 when the database is closed, the cursor is null or the query
     * throws.
     */
    synchronized long getEventCount() {
        if (database == null || !database.isOpen()) {
            EventLog.w("db not establish and open", null);
            return -1;
        }

        Cursor cursor = null;
        try {
            long result = -1L;
            cursor = database.rawQuery("select count(*) from " + TABLE_NAME, null);
            if (cursor == null) {
                return result;
            }
            cursor.moveToFirst();
            result = cursor.getLong(0);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            EventLog.w("queryEventCount fail:", e);
        } finally {
            closeCursor(cursor);
        }

        return -1L;
    }

    /**
     * Closes the connection and clears the field without resetting the singleton, so the database
     * stays closed for the rest of the process and later calls return their failure values.
     */
    synchronized void closeDatabase() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
        } catch (Throwable e) {
            EventLog.e("closeDatabase error: ", e);
        }
    }
}
