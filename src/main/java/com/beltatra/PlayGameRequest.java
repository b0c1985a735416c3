/*
 * Requests the playGame config for this app's package and turns the reply into a status/value
 * Pair, which holds a TimeInfo on success.
 */
package com.beltatra;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

public class PlayGameRequest extends AuthApiRequest {

    public PlayGameRequest(Context context) {
        super(context);
        apiMethod = "v4.config.playGame";
    }

    @Override
    protected Pair parseResponse(String responseString) {
        try {
            // The payload must sit under a key equal to apiMethod; if msg or isSuccess is missing,
            // getString or getBoolean throws, and the catch returns ERROR_RESULT.
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject temp = jsonObject.getJSONObject(apiMethod);
            int code = temp.optInt("code");
            String msg = temp.getString("msg");
            boolean success = temp.getBoolean("isSuccess");
            // Success is reported as status 200 whatever the code field says; on failure the
            // server's code and msg are passed through.
            if (success) {
                String body = temp.optString("results");
                TimeInfo response;
                // An empty or absent results field still counts as success and gives a default
                // TimeInfo.
                if (TextUtils.isEmpty(body)) {
                    response = new TimeInfo();
                } else {
                    response = TimeInfo.fromJson(body);
                }
                return new Pair(HttpURLConnection.HTTP_OK, response);
            } else {
                return new Pair(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ERROR_RESULT;
    }

    @Override
    protected void fillParams(TreeMap<String, Object> kvMap) {
        kvMap.put("packageName", packageName);
    }
}
