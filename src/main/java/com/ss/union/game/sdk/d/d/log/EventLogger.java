/*
 * Builds analytics events as JSON and posts them to the log endpoint. Both public entry points go
 * through logEventData, which wraps the fields in an EventRecord inside an EventBatch. postEvent
 * then adds the tag and HeaderManager's shared header, and postJson sends the payload
 * asynchronously. The optional LogCallback2 hears the outcome.
 */
package com.ss.union.game.sdk.d.d.log;

import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;

import java.util.Map;

import org.json.JSONObject;

public class EventLogger implements LogConstants {
	private static EventLogger INSTANCE = new EventLogger();

	public static EventLogger getInstance() {
		return INSTANCE;
	}

	public void logEvent(String eventName, String detail) {
		logEventWithCallback(eventName, detail, null);
	}

	public void logEventWithCallback(String eventName, String detail, LogCallback2 callback) {
		logEventData(eventName, detail, null, 0, 0, null, null, callback);
	}

	/**
	 * The public entry points pass null or zero for status, errorCode, value, logId and extras, so
	 * those calls send only value 0, label, and event_type_value when detail is non-empty.
	 */
	private void logEventData(String eventName, String detail, String status, int errorCode, long value,
							  String logId, Map<String, Object> extras, LogCallback2 callback) {
		// An empty or null name drops the event silently: no request is sent and the callback is
		// never called.
		if (TextUtils.isEmpty(eventName)) {
			return;
		}

		JSONObject eventData = new JSONObject();
		try {
			eventData.put("value", value);
			if (!TextUtils.isEmpty(detail)) {
				eventData.put("event_type_value", detail);
			}
			if (errorCode != 0) {
				eventData.put("error_code", errorCode);
			}
			if (!TextUtils.isEmpty(logId)) {
				eventData.put("logid", logId);
			}
			if (!TextUtils.isEmpty(status)) {
				eventData.put("event_value", status);
			}
			if (!TextUtils.isEmpty(eventName)) {
				eventData.put("label", eventName);
			}

			if (extras != null && !extras.isEmpty()) {
				for (Map.Entry<String, Object> entry : extras.entrySet()) {
					String key = entry.getKey();
					Object extraValue = entry.getValue();
					if (!TextUtils.isEmpty(key) && extraValue != null) {
						eventData.put(key, extraValue);
					}
				}
			}
		} catch (Throwable ignored) {
		}

		// Sending goes ahead even if a put above threw, using whatever keys were added before the
		// failure.
		EventRecord eventRecord = new EventRecord(detail, eventData);
		EventBatch eventBatch = new EventBatch(eventRecord);
		postEvent(eventBatch, callback);
	}

	private void postEvent(EventBatch eventBatch, LogCallback2 callback) {
		try {
			JSONObject payload = new JSONObject();
			payload.put(MAGIC_TAG_KEY, "ss_app_log");

			// The header is filled lazily on the first post. If init leaves it not ready, for
			// example because install_id is missing, init runs again on every later post, and the
			// header is sent anyway.
			if (!HeaderManager.getInstance().isInitialized()) {
				HeaderManager.getInstance().init();
			}
			payload.put(HEADER_KEY, HeaderManager.getInstance().getHeader());
			payload.put(EVENT_KEY, eventBatch.toJsonArray());

			String url = LOG_URL + "?timestamp=" + System.currentTimeMillis();
			postJson(url, payload.toString(), callback);
		} catch (Throwable t) {
			// Any throw while building the payload or starting the request is reported as
			// onFailure.
			if (callback != null) {
				callback.onFailure();
			}
		}
	}

	private void postJson(String url, String json, LogCallback2 callback) {
		PostRequest request = (PostRequest) HttpClient.post(url)
				.enableCommonHeader(true)
				.header("Content-Encoding", "gzip")
				.header("Content-Type", "application/json; charset=utf-8")
				.enableCommonParam(false)
				.setCommonFlag(true);

		request.setJsonBody(json).getJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
			@Override
			public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
				super.onError(request, response);
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
				super.onSuccess(request, response);
				boolean success = false;
				JSONObject json = response.data;
				// Success needs both the echoed magic_tag and the message "success"; a response
				// with any other body, or with none, still goes to onFailure.
				if (json != null && "ss_app_log".equals(json.optString(MAGIC_TAG_KEY))
						&& "success".equals(json.optString("message"))) {
					success = true;
				}

				if (success) {
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					if (callback != null) {
						callback.onFailure();
					}
				}
			}
		});
	}

	@Override
	public int getEventType() {
		// Returns -1, which differs from TYPE_EVENT.
		return -1;
	}

	public interface LogCallback2 {
		void onSuccess();

		void onFailure();
	}
}
