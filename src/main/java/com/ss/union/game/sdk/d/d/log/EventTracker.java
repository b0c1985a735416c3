/*
 * Public entry points for recording events. Each report call stamps the time on the calling
 * thread, then posts work to the shared SafeLooperThread. There the input is filtered or wrapped,
 * turned into an EventRecord and handed to EventUploader. init installs the strategy that
 * EventUploader reads, starts the guarded loop that logs task exceptions, and schedules periodic
 * uploading. Listener callbacks pass through runOnMain, so they run on the main thread.
 */
package com.ss.union.game.sdk.d.d.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件遥测类
 */
public class EventTracker {

    /**
     * Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000.
     */
    static final long MAX_AGE_MS = 10 * 24 * 60 * 60 * 1000L;

    /**
     * The default until init replaces it; EventUploader reads it through getStrategy on each
     * upload and each periodic tick.
     */
    private static LogConstants strategy = new EventUploader2();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static LogConstants getStrategy() {
        return strategy;
    }

    /**
     * Takes a shallow copy of the top-level keys on the caller's thread, so keys the caller
     * changes after reportJson returns don't alter the queued event; nested values stay shared.
     * Null input gives null, and if the copy throws, the original object is returned.
     */
    private static JSONObject copyJson(JSONObject src) {
        if(src == null) {
            return null;
        }
        List<String> keys = new LinkedList<>();
        Iterator<String> keyIterator = src.keys();
        if(keyIterator == null) {
            return null;
        } else {
            while(keyIterator.hasNext()) {
                keys.add(keyIterator.next());
            }
            try {
                return new JSONObject(src, keys.toArray(new String[keys.size()]));
            } catch (Exception e) {
                e.printStackTrace();
                return src;
            }
        }

    }

    private static void runOnMain(Runnable r) {
        if(r == null) {
            return;
        }
        // Runs the task inline when already on the main thread and posts it otherwise, so
        // listeners only ever run on the main thread.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public interface EventListener {
        void onEventSaved(boolean success, String logType, long id);
        void onEventResult(boolean success, String logType, long id);
        void onBatchResult(boolean success, List<Long> ids);
        void onDeleted(List<Long> ids);
        void onError(int statusCode);
    }

    /**
     * Each callback reads this field once into a local, so a concurrent setListener(null) between
     * the check and the call cannot cause a NullPointerException.
     */
    private static volatile EventListener listener = null;

    static void notifyEvent(final boolean success, final String logType, final long id) {
        runOnMain(new Runnable() {
            public void run() {
                EventListener current = listener;
                if (current != null)
                    current.onEventResult(success, logType, id);
            }
        });
    }

    static void notifyBatch(final boolean success, final List<Long> ids) {
        runOnMain(new Runnable() {
            public void run() {
                EventListener current = listener;
                if (current != null) {
                    current.onBatchResult(success, ids);
                }
            }
        });
    }

    //在调用时记录时间戳，在工作线程中加入上报队列
    private static void report(final String logType, final JSONObject data) {
        // Taken before the hop to the worker thread, so queueing delay doesn't shift the event
        // time; EventRecord reads this reserved key and strips it.
        final long time = System.currentTimeMillis();
        SafeLooperThread.getInstance2().post(new Runnable() {
            public void run() {
                if (data != null) {
                    try {
                        data.put("reserved_field_time_stamp", time);
                    } catch (Exception e) {
                    }
                }
                // Null data gets no timestamp, so the record falls back to the worker thread's
                // current time and holds only the type, datetime and defaults.
                EventUploader.addEvent(new EventRecord(logType, data));
            }
        });
    }

    static void notifyEventSaved(final boolean success, final String logType, final long id) {
        runOnMain(new Runnable() {
            public void run() {
                EventListener current = listener;
                if(current != null) {
                    current.onEventSaved(success, logType, id);
                }
            }
        });
    }

    /**
     * 主动刷新数据并上传
     */
    public static void flush() {
        // Posted to the same worker as the report tasks, so events reported earlier reach the
        // pending batch before this flush runs.
        SafeLooperThread.getInstance2().post(new Runnable() {
            public void run() {
                EventUploader.forceUpload();
            }
        });
    }

    /**
     * 初始化
     */
    public static void init(Context context, LogProviderBuilder strategy) {

        // A null builder falls back to a default builder, whose provider field becomes the
        // strategy.
        if (strategy == null) {
            strategy = new LogProviderBuilder();
        }

        EventTracker.strategy = strategy.provider;

        EventInitializer.initialize(context);

        // Catch any unexpected throwables
        SafeLooperThread.getInstance2().setUncaughtHandler(new SafeLooperThread.UncaughtHandler() {
            @Override
            public void onUncaught(Thread thread, Throwable throwable) {
                // Exceptions thrown by worker-thread tasks are only logged here, and the guarded
                // loop then goes on with the next task.
                EventLog.w("catchEventException", throwable);
            }
        });

        //开始定时器,延后5s执行定时任务
        EventUploader.scheduleUpload(5);

    }

    /**
     * 发送事件
     *
     * @param logType 事件类型
     * @param data    事件内容
     */
    public static void reportBundle(final String logType, final Bundle data) {
        // Don't send Bundles containing unexpected values
        final long time = System.currentTimeMillis();
        SafeLooperThread.getInstance2().post(new Runnable() {
            public void run() {
                // An empty type is dropped silently on the worker thread. The Bundle is read here,
                // when the task runs, not at call time.
                if (TextUtils.isEmpty(logType)) {
                    return;
                }
                JSONObject dataMap = new JSONObject();
                //反序列化bundle，进行参数过滤
                if (data != null) {
                    for (String key : data.keySet()) {
                        Object value = data.get(key);
                        // Only String, Number and Boolean values are kept; null, nested Bundles,
                        // arrays and other types are logged and dropped. For example {a=1,
                        // b=int[]} keeps only a.
                        if (!(value instanceof String)
                                && !(value instanceof Number)
                                && !(value instanceof Boolean)
                                ) {
                            EventLog.w("丢失事件参数: key=" + key + ",value=" + value, null);
                            continue;
                        }
                        try {
                            dataMap.put(key, value);
                        } catch (Exception e) {
                            EventLog.e("事件参数解析失败", e);
                        }
                    }
                }
                JSONObject tmp = new JSONObject();
                try {
                    // The filtered map is stored as a single JSON string under event_value rather
                    // than as nested fields, so {a=1} gives event_value = the text {"a":1}.
                    tmp.put("event_value", dataMap.toString());
                    tmp.put("reserved_field_time_stamp", time);
                } catch (Exception e) {
                    EventLog.e("事件参数解析失败", e);
                }
                EventUploader.addEvent(new EventRecord(logType, tmp));
            }
        });
    }

    /**
     * 发送事件
     *
     * @param logType 事件类型
     * @param data    事件内容
     */
    public static void reportMap(final String logType, final Map<String, String> data) {
        // Don't send maps containing unexpected values
        final long time = System.currentTimeMillis();
        SafeLooperThread.getInstance2().post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(logType)) {
                    return;
                }
                JSONObject dataMap = new JSONObject();
                //进行参数过滤
                if (data != null) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // The values are declared as String, so in practice this test drops only
                        // null values.
                        if (!(value instanceof String)
                                && !(value instanceof Number)
                                && !(value instanceof Boolean)
                                ) {
                            EventLog.w("丢失事件参数: key=" + key + ",value=" + value, null);
                            continue;
                        }
                        try {
                            dataMap.put(key, value);
                        } catch (Exception e) {
                            EventLog.e("事件参数解析失败", e);
                        }
                    }
                }
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("event_value", dataMap.toString());
                    tmp.put("reserved_field_time_stamp", time);
                } catch (Exception e) {
                    EventLog.e("事件参数解析失败", e);
                }
                EventUploader.addEvent(new EventRecord(logType, tmp));
            }
        });
    }

    /**
     * 发送事件
     *
     * @param logType 事件类型
     * @param d       事件内容
     */
    public static void reportJson(final String logType, final JSONObject d) {
        final JSONObject data = EventTracker.copyJson(d);
        final long time = System.currentTimeMillis();
        SafeLooperThread.getInstance2().post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(logType)) {
                    return;
                }

                JSONObject json = data;
                if (json == null) {
                    json = new JSONObject();
                }

                JSONObject tmp = new JSONObject();
                try {
                    // Unlike reportBundle and reportMap, nothing is filtered: the whole copied
                    // object, nested parts included, is serialized into event_value.
                    tmp.put("event_value", json.toString());
                    tmp.put("reserved_field_time_stamp", time);
                } catch (Exception e) {
                    EventLog.e("事件参数解析失败", e);
                }

                EventUploader.addEvent(new EventRecord(logType, tmp));
            }
        });
    }

    /**
     * Replaces any previous listener. Null stops callbacks, including ones already posted to the
     * main thread that have not yet run, because they read the field at run time.
     */
    public static void setListener(EventListener listener) {
        EventTracker.listener = listener;
    }

    public static class EventLogger {


        /**
         * 记录事件
         *
         * @param label     事件标签
         * @param eventType 事件类型
         */
        public static void logEvent(String label, String eventType) {
            // The convenience overloads pass 0, an empty log id and no extras; logEventFull leaves
            // the error code and log id out of the payload.
            logEventFull(label, eventType, null, 0, 0, "", null);
        }

        /**
         * 记录事件
         *
         * @param label     事件标签
         * @param eventType 事件类型
         * @param eventData 事件内容
         */
        public static void logEventWithValue(String label, String eventType, String eventData) {
            logEventFull(label, eventType, eventData, 0, 0, "", null);
        }

        /**
         * 记录事件
         *
         * @param label     事件标签
         * @param eventType 事件类型
         * @param eventData 事件内容
         * @param errorCode 错误码
         */
        public static void logEventWithCode(String label, String eventType, String eventData, int errorCode) {
            logEventFull(label, eventType, eventData, errorCode, 0, "", null);
        }

        /**
         * 记录事件
         *
         * @param label     事件标签
         * @param eventType 事件类型
         * @param eventData 事件内容
         * @param errorCode 错误码
         * @param duration  耗时
         */
        public static void logEventWithDuration(String label, String eventType, String eventData, int errorCode, long duration) {
            logEventFull(label, eventType, eventData, errorCode, duration, "", null);
        }

        /**
         * 记录事件
         *
         * @param label     事件标签
         * @param eventType 事件类型
         * @param eventData 事件内容
         * @param errorCode 错误码
         * @param duration  耗时
         * @param logId     日志标识
         */
        public static void logEventWithLogId(String label, String eventType, String eventData, int errorCode, long duration, String logId) {
            logEventFull(label, eventType, eventData, errorCode, duration, logId, null);
        }

        /**
         * 记录事件
         *
         * @param label            事件标签
         * @param eventType        事件类型
         * @param eventTypeValue   事件内容
         * @param errorCode        错误码
         * @param value            数值
         * @param LogID            日志标识
         * @param extraReportDatas 其他字段
         */
        public static void logEventFull(String label, String eventType, String eventTypeValue, int errorCode, long value, String LogID, Map<String, Object> extraReportDatas) {
            // An empty label drops the event before anything is built or queued.
            if (TextUtils.isEmpty(label)) {//标签为空时不上报
                return;
            }
            // For example, logEventWithCode("pay", "click", "x", 3) builds {value:0,
            // event_type_value:click, error_code:3, event_value:x, label:pay} before EventRecord
            // adds the datetime and defaults.
            JSONObject data = new JSONObject();
            try {
                // Always written, so EventRecord's default of 0 for value never applies on this
                // path.
                data.put("value", value);


                if (!TextUtils.isEmpty(eventType)) {
                    data.put("event_type_value", eventType);
                }
                if (errorCode != 0) {
                    data.put("error_code", errorCode);
                }
                if (!TextUtils.isEmpty(LogID)) {
                    data.put("logid", LogID);
                }
                if (!TextUtils.isEmpty(eventTypeValue)) {
                    data.put("event_value", eventTypeValue);
                }
                if (!TextUtils.isEmpty(label)) {
                    data.put("label", label);
                }

                if (extraReportDatas != null && !extraReportDatas.isEmpty()) {
                    Set<Map.Entry<String, Object>> entrySet = extraReportDatas.entrySet();
                    String extraReportDatasKey;
                    Object extraReportDatasValue;
                    for (Map.Entry<String, Object> entry : entrySet) {
                        extraReportDatasKey = entry.getKey();
                        extraReportDatasValue = entry.getValue();
                        // Entries with an empty key or a null value are skipped. The rest are
                        // written last and can overwrite value, label or any earlier key.
                        if (!TextUtils.isEmpty(extraReportDatasKey) && extraReportDatasValue != null) {
                            data.put(extraReportDatasKey, extraReportDatasValue);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put keeps the fields written so far, and the event is still reported
                // below.
                EventLog.w("onEvent fail", e);
            }
            // eventType becomes the record's name, and EventRecord writes it again as
            // event_type_value unless it is empty.
            EventTracker.report(eventType, data);
        }

    }
}
