/*
 * Uploads stored events. getEventType reads up to 1000 rows newer than the last id it handled,
 * cuts them into groups of at most 200, and posts each group as JSON together with the shared
 * header. Each POST runs asynchronously, and wrapCallback re-posts its outcome onto the
 * SafeLooperThread queue. There the handlers either send the same body again or hand the group's
 * ids to deleteEvents. Rows are passed for deletion both after a confirmed success and after
 * giving up. lastEventId is the only state carried between calls, and it is advanced before the
 * requests finish.
 */
package com.ss.union.game.sdk.d.d.log;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * send event
 */
class EventUploader2 implements LogConstants {

    /**
     * Highest _id handed to upload so far; queries start above it, so rows at or below it are not
     * read again by this object even while their upload is pending. Volatile so a write is visible
     * to other threads.
     */
    private volatile long lastEventId = 0;

    /**
     * Puts each record's getData() value into a new array in list order.
     */
    public JSONArray toJsonArray(List<EventRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (EventRecord record : list) {
            jsonArray.put(record.getData());
        }
        return jsonArray;
    }

    /**
     * 查询未上传的事件并分批上传
     */
    @Override
    public int getEventType() {

        // Return codes: -200 no network, -199 header setup failed, -201 nothing to send, 0
        // requests started. A 0 says nothing about whether the uploads succeed, since they finish
        // asynchronously.
        if (!NetworkUtils.isNetworkAvailable()) {
            return -200;
        }

        // The header is initialized on the first upload; if that fails, the method returns before
        // any rows are read, so they stay queued for a later call.
        if (!HeaderManager.getInstance().isInitialized()) {
            if (!HeaderManager.getInstance().init()) {
                EventLog.e("eventJSONHeaders初始化失败：", null);
                return -199;
            }
        }

        //查询日志
        EventBatch eventBatch = EventDatabase.getInstance().queryEvents(1000, lastEventId);
        //日志数目为0直接返回
        if (eventBatch.size() <= 0) {
            EventLog.i("历史事件为0，不上传，直接返回");
            return -201;
        }

        // Moves lastEventId to the largest sequence in this batch before sending. Example:
        // lastEventId 0 and ids 1..1000 set it to 1000, so the next call asks for ids above 1000
        // even while these are in flight.
        for (EventRecord record : eventBatch.getRecords()) {
            if (record != null && record.getSequence() > lastEventId) {
                lastEventId = record.getSequence();
            }
        }

        EventLog.i("发送事件数： " + eventBatch.size());

        List<List<EventRecord>> requestEvent = splitIntoBatches(eventBatch);
        for (List<EventRecord> recordBatch : requestEvent) {
            JSONArray jsonArray = toJsonArray(recordBatch);
            sendBatch(jsonArray, recordBatch);
        }
        return 0;
    }

    /**
     * 事件数量超过每个请求的最大数目200， 拆成多个请求，分批发送
     */
    private List<List<EventRecord>> splitIntoBatches(EventBatch eventBatch) {
        // Slices the records into consecutive pieces of 200. Example: 450 records give [0,200),
        // [200,400) and [400,450). The pieces are subList views backed by the batch's list, not
        // copies.
        List<EventRecord> records = eventBatch.getRecords();
        List<List<EventRecord>> recordBatches = new ArrayList<>();
        for (int start = 0; start < records.size(); start += 200) {
            int end = Math.min(start + 200, records.size());
            List<EventRecord> eventBatch1 = records.subList(start, end);
            recordBatches.add(eventBatch1);
        }
        return recordBatches;
    }

    /**
     * 构造事件请求的整体,发送一个批次
     */
    private void sendBatch(JSONArray eventArray, List<EventRecord> records) {
        // An empty array means the group has no records, so nothing is sent.
        if (eventArray == null || eventArray.length() == 0) {
            return;
        }

        //构造请求body
        try {
            // The reply is accepted only if it carries the same magic_tag with message success, as
            // checked in handleResponse.
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", HeaderManager.getInstance().getHeader());
            body.put("event", eventArray);
            String requestData = body.toString();
            // Any exception while building the body or fetching the header is only logged and
            // leaves this group's rows in the table. lastEventId has already moved past them, so
            // this object will not query them again.
            sendWithRetry(LOG_URL, requestData, 0, records);
        } catch (Exception e) {
            EventLog.e("执行日志请求异常：", e);
        }
    }

    /**
     * 发送一个批次
     */
    private void sendWithRetry(String url, String body, int retryCount, List<EventRecord> records) {
        // Stops after two attempts: retryCount 0 is the first POST and 1 the retry, while 2 lands
        // here and hands the group to deleteSentEvents as unsent. Events that fail twice are
        // therefore removed, not kept.
        if (retryCount > 1) {
            deleteSentEvents(records, false);
            return;
        }
        // Each attempt stamps a fresh timestamp URL parameter and disables caching, so a retry
        // goes out as a new request with the same body.
        HttpClient.post(url)
                .enableCommonParam(true)
                .header("Content-Type", "application/json;charset=utf-8")
                .urlParam("timestamp", System.currentTimeMillis() + "")
                .setCache(false)
                .setCommonFlag(true)
                .setJsonBody(body)
                .getJsonAsync(wrapCallback(new ResponseCallback<JSONObject, PostRequest>() {
                    @Override
                    public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {//失败回调
                        handleFailure(request, response);
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {//成功回调
                        handleResponse(request, response);
                    }

                    public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        EventLog.e("发送日志失败: code=" + response.getCode() + ",message=" + response.getMessage(), response.throwable);
                        // Only an IOException is treated as a network error worth retrying; any
                        // other failure deletes the group at once.
                        if (response.throwable instanceof IOException) {//网络错误
                            sendWithRetry(url, body, retryCount + 1, records);
                        } else {//其他错误
                            deleteSentEvents(records, false);
                        }
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        boolean isSuccess = false;
                        JSONObject jsonObject = response.data;
                        if (jsonObject != null) {
                            // A reply that reaches onSuccess still counts as failed unless its
                            // JSON has magic_tag ss_app_log and message success. A missing body or
                            // any other values take the retry path.
                            boolean isMagic = "ss_app_log".equals(jsonObject.optString("magic_tag"));
                            boolean isSuccessMessage = "success".equals(jsonObject.optString("message"));
                            isSuccess = isMagic && isSuccessMessage;
                        }
                        if (isSuccess) {
                            EventLog.i("发送日志成功");
                            //上传成功，删除事件
                            deleteSentEvents(records, true);
                        } else {//其他错误
                            Object rawData = response.data;
                            String data = rawData == null ? "empty" : rawData.toString();
                            EventLog.i("发送日志失败：" + data);
                            sendWithRetry(url, body, retryCount + 1, records);
                        }
                    }
                }));
    }

    /**
     * Deletes the group's rows by id, then reports each event name to EventTracker. The flag it
     * reports tells whether at least one row was removed, not whether the upload succeeded; sent
     * is passed through to deleteEvents.
     */
    private void deleteSentEvents(List<EventRecord> events, boolean sent) {
        EventLog.i("准备删除事件,上传成功=" + sent);
        long[] ids = toIdArray(events);
        int deleteRow = EventDatabase.getInstance().deleteEvents(ids, sent);
        boolean success = deleteRow > 0;
        if (success) {
            EventLog.i("删除事件成功: " + deleteRow + "行");
        } else {
            EventLog.i("删除事件失败");
        }

        StringBuilder eventNames = new StringBuilder("\n");

        for (EventRecord event : events) {
            eventNames.append(event.getName()).append("\n");
            EventTracker.notifyEventSaved(success, event.getName(), -1L);
        }
    }

    /**
     * A null list gives an empty array, which deleteEvents rejects with -1.
     */
    private long[] toIdArray(List<EventRecord> batch) {
        if(batch == null){
            return new long[0];
        }
        long[] ids = new long[batch.size()];
        for (int i = 0; i < batch.size(); i++) {
            EventRecord record = batch.get(i);
            ids[i] = record.getSequence();
        }
        return ids;
    }

    /**
     * Collects each record's sequence from the batch's record list, in list order.
     */
    private long[] toIdArrayFromBatch(EventBatch batch) {
        List<EventRecord> recordList = batch.getRecords();
        long[] ids = new long[recordList.size()];
        for (int i = 0; i < recordList.size(); i++) {
            EventRecord record = recordList.get(i);
            ids[i] = record.getSequence();
        }
        return ids;
    }


    /**
     * Wraps a callback so each event first runs the base ResponseCallback behavior and is then
     * delivered to the wrapped callback as a Runnable posted to SafeLooperThread.getInstance2().
     * The retry and delete handlers above therefore run from that queue. A null callback gets only
     * the base behavior.
     */
    private ResponseCallback<JSONObject, PostRequest> wrapCallback(
            ResponseCallback<JSONObject, PostRequest> callback) {

        return new ResponseCallback<JSONObject, PostRequest>() {

            @Override
            public void onStart(PostRequest request) {
                notifyStart(request);
            }

            @Override
            public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                notifySuccess(request, response);
            }

            @Override
            public void onProgress(PostRequest request, float percent, float currentBytes, float totalBytes) {
                notifyProgress(request, percent, currentBytes, totalBytes);
            }

            @Override
            public void onEnd(PostRequest request) {
                // onEnd is routed through notifyCancel, which still forwards it to the wrapped
                // callback as onEnd.
                notifyCancel(request);
            }

            @Override
            public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                notifyResponse(request, response);
            }

            public void notifyCancel(final PostRequest request) {
                super.onEnd(request);
                if (callback != null) {
                    SafeLooperThread.getInstance2().post(new Runnable() {
                        public void run() {
                            callback.onEnd(request);
                        }
                    });
                }
            }

            public void notifyProgress(final PostRequest request, final float percent, final float currentBytes, final float totalBytes) {
                super.onProgress(request, percent, currentBytes, totalBytes);
                if (callback != null) {
                    SafeLooperThread.getInstance2().post(new Runnable() {
                        public void run() {
                            callback.onProgress(request, percent, currentBytes, totalBytes);
                        }
                    });
                }
            }

            public void notifySuccess(final PostRequest request, final NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (callback != null) {
                    SafeLooperThread.getInstance2().post(new Runnable() {
                        public void run() {
                            callback.onSuccess(request, response);
                        }
                    });
                }
            }

            public void notifyStart(final PostRequest request) {
                super.onStart(request);
                if (callback != null) {
                    SafeLooperThread.getInstance2().post(new Runnable() {
                        public void run() {
                            callback.onStart(request);
                        }
                    });
                }
            }

            public void notifyResponse(final PostRequest request, final NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                if (callback != null) {
                    SafeLooperThread.getInstance2().post(new Runnable() {
                        public void run() {
                            callback.onError(request, response);
                        }
                    });
                }
            }

        };
    }
}
