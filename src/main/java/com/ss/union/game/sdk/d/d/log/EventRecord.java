/*
 * Builds the JSON payload for one event. The public constructor picks the event time, lays the
 * caller's fields over a type value and a formatted datetime, then fills shared default fields.
 * The protected constructor rebuilds a record from an id, a time and JSON text, and keeps that
 * text as it is.
 */
package com.ss.union.game.sdk.d.d.log;

import android.text.TextUtils;

import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.TimeUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class EventRecord {
    /**
     * Set to -1 by the public constructor; only the protected constructor sets a real id.
     */
    private final long sequence;
    private final long time;
    private final String name;
    private final JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public EventRecord(String name, JSONObject d) {
        this.name = name;
        // The event time defaults to now, and a reserved timestamp in d overrides it. The key is
        // removed from the caller's object, even when reading it fails, so it never reaches the
        // payload.
        long time = System.currentTimeMillis();
        if (d != null && d.has("reserved_field_time_stamp")) {
            try {
                time = d.getLong("reserved_field_time_stamp");
            } catch (Throwable e) {
                EventLog.w("获取事件时间戳失败", e);
            }
            d.remove("reserved_field_time_stamp");
        }
        // Must be assigned before buildPayload, which formats this field rather than a parameter.
        this.time = time;
        data = buildPayload(name, d);
        this.sequence = -1;
    }

    private JSONObject buildPayload(String logType, JSONObject d) {
        String s = TimeUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss");
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logType)) {
                data.put("event_type_value", logType);
            }
            data.put("datetime", s);
            if (d != null) {
                Iterator<String> keys = d.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // Copied after event_type_value and datetime, so a key of the same name in d
                    // overwrites them.
                    data.put(k, d.get(k));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonFields(data);
        return data;
    }

    private void addCommonFields(JSONObject data) {
        try {
            // These keys are always overwritten, even when the caller supplied them.
            data.put("category", "umeng");
            data.put("tag", "Light_GAME");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            NetworkUtils.NetworkInfo networkInfo = NetworkUtils.getNetworkInfo();
            if (networkInfo != null)
                data.put("nt", networkInfo.getType());
        } catch (Exception e) {

        }

        // Only defaults: a missing or empty label becomes lg_sdk_label. A value that is absent or
        // not readable as an int reads as Integer.MIN_VALUE and becomes 0, so "abc" is replaced
        // while 5 is kept.
        if (TextUtils.isEmpty(data.optString("label"))) {
            try {
                data.put("label", "lg_sdk_label");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.optInt("value", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            try {
                data.put("value", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJsonString() {
        return data.toString();
    }

    public long getTime() {
        return time;
    }

    public long getSequence() {
        return sequence;
    }

    protected EventRecord(long id, long time, String name, String data) {
        this.sequence = id;
        this.time = time;
        this.name = name;

        // Empty or unparseable text gives an empty payload, and no defaults are added on this
        // path.
        if (TextUtils.isEmpty(data)) {
            this.data = new JSONObject();
        } else {
            JSONObject d;
            try {
                d = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                d = new JSONObject();
            }
            this.data = d;
        }
    }


}
