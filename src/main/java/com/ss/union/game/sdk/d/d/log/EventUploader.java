/*
 * Buffers new events in memory and writes them to EventDatabase in batches. A batch is written
 * once it reaches 20 records, otherwise by one fallback task 5 seconds after the first unflushed
 * event, or on forceUpload. In the shown callers, every method except scheduleUpload runs on the
 * SafeLooperThread.
 */
package com.ss.union.game.sdk.d.d.log;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.EnvUtils;

/**
 * 此类会缓存新增的事件，当满足条件时批量写入并触发上报
 */
class EventUploader {

    private static final int MAX_BATCH = 20;

    private static final int FLUSH_DELAY_SEC = 5;

    private static final int PERIOD_SEC = 60;              // 发送间隔

    private static boolean scheduled = false;

    private static final Runnable periodicTask = new Runnable() {
        public void run() {
            EventLog.i("定时上报事件开始>>>>>");
            if (EnvUtils.isDebug(ContextHolder.get())) {
                EventLog.i("剩余事件数量: " + EventDatabase.getInstance().getEventCount());
            }
            // The task reschedules itself every 60 seconds until the strategy returns -201. It
            // then clears scheduled, so the next scheduleUpload starts it again.
            if (EventTracker.getStrategy().getEventType() != -201) {
                SafeLooperThread.getInstance2().enqueue(periodicTask, PERIOD_SEC * 1000);
            } else {
                EventUploader.scheduled = false;
            }
        }
    };

    /**
     * Keeps at most one fallback task queued. Events at 0, 1 and 2 s arm a single timer, which
     * flushes all three at 5 s.
     */
    private static volatile boolean fallbackPending = false;

    private static volatile EventBatch pending = new EventBatch();

    private static final Runnable fallbackTask = new Runnable() {
        public void run() {
            EventLog.i("兜底上报事件开始>>>>>");
            fallbackPending = false;
            uploadNow();
        }
    };

    public static void flushPending() {
        EventBatch l = pending;
        // The batch is swapped out before it is written, so events added afterwards go into the
        // fresh batch.
        pending = new EventBatch();
        EventDatabase.getInstance().insertEvents(l);
    }

    public static void scheduleUpload(final long seconds) {
        if (!scheduled) {
            // The flag is set at once on the caller's thread, so repeated calls don't queue a
            // second periodic task.
            scheduled = true;
            SafeLooperThread.getInstance2().post(new Runnable() {
                public void run() {
                    SafeLooperThread.getInstance2().enqueue(periodicTask, seconds * 1000);
                }
            });
        }
    }

    public static void addEvent(EventRecord event) {
        pending.add(event);
        scheduleUpload(PERIOD_SEC);
        // The 20th event flushes at once; a fallback already armed still runs later and flushes
        // whatever arrived since.
        if (pending.size() >= MAX_BATCH) {
            uploadNow();
        } else if (!fallbackPending) {
            fallbackPending = true;
            SafeLooperThread.getInstance2().enqueue(fallbackTask, FLUSH_DELAY_SEC * 1000);
        }
    }

    static void forceUpload() {
        uploadNow();
    }

    private static void uploadNow() {
        LogConstants curStrategy = EventTracker.getStrategy();
        if (curStrategy != null) {
            EventUploader.flushPending();
            curStrategy.getEventType();
        }
    }

}
