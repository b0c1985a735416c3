/*
 * Play-time state of an account or a device, as anti_addiction_info answers it and
 * AntiAddictionStorage keeps it. remainTime is in minutes, serverTime in seconds.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import org.json.JSONObject;

public class AntiAddictionInfo {
    public String accountId = "";
    public int remainTime = 0;
    public boolean isHoliday;
    public boolean isInMinorLimit;
    public long serverTime;
    public boolean realNameRequired;

    public void update(JSONObject response, long serverTime, String accountId) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data != null) {
            remainTime = data.optInt("remain_time", remainTime);
            isHoliday = data.optBoolean("is_holiday");
            isInMinorLimit = data.optBoolean("is_in_minor_limit");
            realNameRequired = data.optBoolean("real_name_required");
        }
        this.serverTime = serverTime;
        this.accountId = accountId;
    }
}
