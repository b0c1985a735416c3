/*
 * Pairs a User with a token_valid flag and stores both in one flat JSON object, the user's keys
 * plus token_valid, so fromJson and toJson use the same shape.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    private static final String KEY_TOKEN_VALID = "token_valid";
    public User user;
    public boolean tokenValid;

    public UserSession(User user, boolean tokenValid) {
        this.user = user;
        this.tokenValid = tokenValid;
    }

    public static UserSession fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        // A missing token_valid reads as false; a null object yields null rather than an empty
        // session.
        return new UserSession(User.parseUser(jsonObject), jsonObject.optBoolean(KEY_TOKEN_VALID));
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != user) {
                jsonObject = user.toJson();
            }
            jsonObject.put(KEY_TOKEN_VALID, this.tokenValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
