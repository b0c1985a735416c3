/*
 * Persists a set of share videos in one SQLite table with a per-video show count and serves the
 * least-shown one. saveShareVideos replaces the stored set with a new list inside one transaction,
 * carrying each surviving video's count forward and deleting rows whose ids are absent from the
 * list. getVideoShareConfig reads the row with the lowest show_count, and updateShowCount writes a
 * count back by id. The public methods use the db field from BaseTable and return early when it is
 * null.
 */
package com.ss.union.game.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import java.util.List;

/**
 * Manage the db data of high quality share videos
 */
public class ShareVideoTable extends BaseTable {
    private static final String tableName = "high_quality_share_video";
    private static final String videoIdColumn = "share_video_id";
    private static final String videoUrlColumn = "share_video_url";
    private static final String coverImageColumn = "share_cover_image";
    private static final String showCountColumn = "show_count";

    /**
     * Runs from onCreate and from onUpgrade when the old version is 1; the id column is declared
     * VARCHAR, but every read and write here treats ids as ints.
     */
    static final String createTableSql = "CREATE TABLE " + tableName + " ( " +
            videoIdColumn + " VARCHAR PRIMARY KEY , " +
            videoUrlColumn + " VARCHAR, " +
            showCountColumn + " INTEGER, " +
            coverImageColumn + " VARCHAR  )";


    private static final String[] columns = new String[] {
            videoIdColumn, videoUrlColumn, coverImageColumn, showCountColumn
    };

    /**
     * Maps each stored video id to its show count; a failed query is only logged and the rows read
     * so far are returned, so callers may get an empty map.
     */
    private SparseIntArray loadShowCounts() {
        SparseIntArray dbShowCounts = new SparseIntArray();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{videoIdColumn, showCountColumn}, null,
                    null, null, null, showCountColumn + " ASC ");
            while (cursor != null && cursor.moveToNext()) {
                dbShowCounts.put(cursor.getInt(cursor.getColumnIndexOrThrow(videoIdColumn)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(showCountColumn)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbShowCounts;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade starting at version 1 adds the table, and unlike onCreate a failure here
        // is not caught.
        if (oldVersion == 1) {
            db.execSQL(createTableSql);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE has no IF NOT EXISTS, so a failure such as an already existing table is
        // swallowed here.
        try {
            db.execSQL(createTableSql);
        } catch (Throwable ignore) {
        }
    }

    public GameSDKOption.VideoShareConfig getVideoShareConfig() {
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        GameSDKOption.VideoShareConfig videoConfig = null;
        try {
            // Ascending show_count with a limit of one picks the least-shown video; ties fall to
            // SQLite's row order.
            cursor = db.query(tableName, columns, null, null, null, null, showCountColumn + " ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                videoConfig = new GameSDKOption.VideoShareConfig();
                videoConfig.videoId = (cursor.getInt(cursor.getColumnIndexOrThrow(videoIdColumn)));
                // extraFlag carries the row's show count to the caller.
                videoConfig.extraFlag = (cursor.getInt(cursor.getColumnIndexOrThrow(showCountColumn)));
                videoConfig.videoUrl = (cursor.getString(cursor.getColumnIndexOrThrow(videoUrlColumn)));
                videoConfig.coverImage = (cursor.getString(cursor.getColumnIndexOrThrow(coverImageColumn)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoConfig;
    }


    /**
     * Stores the given count as is rather than incrementing it; an id with no row updates nothing.
     */
    public void updateShowCount(int videoId, int showCount) {
        if (db == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(showCountColumn, showCount);
            db.update(tableName, values, videoIdColumn + " =?",
                    new String[] { String.valueOf(videoId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveShareVideos(List<GameSDKOption.VideoShareConfig> videos) {
        if (db == null || videos == null) {
            return;
        }

        db.beginTransaction();
        try {
            // Counts are read before any replace so rewritten rows keep their old count; ids not
            // seen before get 0 from SparseIntArray.get.
            SparseIntArray dbShowCounts = loadShowCounts();
            for (GameSDKOption.VideoShareConfig item: videos) {
                ContentValues values = new ContentValues();
                values.put(videoIdColumn, item.videoId);
                values.put(videoUrlColumn, item.videoUrl);
                values.put(coverImageColumn, item.coverImage);
                values.put(showCountColumn, dbShowCounts.get(item.videoId));
                // Removing each handled id leaves only stale ids in the map. Example: stored {7:3,
                // 9:1} and input [7, 12] write 7 with 3 and 12 with 0, and 9 remains to be
                // deleted; a duplicate id in the input gets 0 the second time, since its entry is
                // already gone.
                dbShowCounts.delete(item.videoId);
                // replace removes any row with the same primary key before inserting, so url and
                // cover are overwritten with the new values.
                db.replace(tableName, null, values);
            }

            int len = dbShowCounts.size();
            int[] keys = new int[len];
            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    keys[i] = dbShowCounts.keyAt(i);
                }
            }
            // Ids are ints, so they are appended directly into the IN list, giving for example
            // DELETE FROM high_quality_share_video WHERE share_video_id in (9,15).
            if (len > 0) {
                final StringBuilder sql = new StringBuilder();
                sql.append("DELETE FROM ");
                sql.append(tableName);
                sql.append(" WHERE ");
                sql.append(videoIdColumn);
                sql.append(" in ");
                sql.append('(');
                for (int i = 0; i < len; ++i) {
                    sql.append(i > 0 ? "," : "");
                    sql.append(keys[i]);
                }
                sql.append(')');
                db.execSQL(sql.toString());
            }
            // Reached only if every replace and the delete succeed; otherwise endTransaction rolls
            // all of them back and the old rows stay.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
