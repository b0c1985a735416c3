/*
 * Parses remainTime from a JSON string, 0 when absent. Malformed JSON throws JSONException to the
 * caller.
 */
package com.beltatra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可游戏时长（秒）
 */
public class TimeInfo {
    public int remainTime;

    static TimeInfo fromJson(String json) throws JSONException {
        TimeInfo info = new TimeInfo();
        info.remainTime = new JSONObject(json).optInt("remainTime");
        return info;
    }
}
