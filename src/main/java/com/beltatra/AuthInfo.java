/*
 * Builds a result from JSON. A null object or missing keys leave both flags false, and a missing
 * authMsg becomes the empty string through optString; with a null object, authMsg stays null.
 */
package com.beltatra;

import org.json.JSONObject;

/**
 * 实名认证结果
 */
public class AuthInfo {
    private boolean authRequired;
    private boolean adult;
    private String authMsg;

    static AuthInfo fromJson(JSONObject json) {
        AuthInfo info = new AuthInfo();
        if (json != null) {
            info.authRequired = json.optBoolean("authRequired");
            info.adult = json.optBoolean("adult");
            info.authMsg = json.optString("authMsg");
        }
        return info;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getAuthMsg() {
        return authMsg;
    }
}
