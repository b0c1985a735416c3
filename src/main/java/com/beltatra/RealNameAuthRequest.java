/*
 * Sends the package name, real name and ID number under method v4.auth.realName. It turns the
 * reply into an AuthInfo on success, or the server's code and message on failure.
 */
package com.beltatra;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

public class RealNameAuthRequest extends AuthApiRequest {
    private final String name;
    private final String idCard;

    public RealNameAuthRequest(Context context, String name, String idCard) {
        super(context);
        this.name = name;
        this.idCard = idCard;
        apiMethod = "v4.auth.realName";
    }

    @Override
    protected Pair parseResponse(String responseString) {
        try {
            // The reply object keyed by the method name holds isSuccess. When true, the optional
            // results object becomes an AuthInfo under code 200; otherwise code (0 if absent) and
            // msg are returned. A missing isSuccess or msg, or unparsable JSON, ends in
            // ERROR_RESULT.
            JSONObject temp = new JSONObject(responseString).getJSONObject(apiMethod);
            if (temp.getBoolean("isSuccess")) {
                return new Pair(HttpURLConnection.HTTP_OK, AuthInfo.fromJson(temp.optJSONObject("results")));
            }
            return new Pair(temp.optInt("code"), temp.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ERROR_RESULT;
    }

    @Override
    protected void fillParams(TreeMap<String, Object> kvMap) {
        kvMap.put("packageName", packageName);
        kvMap.put("realName", name);
        kvMap.put("idCard", idCard);
    }
}
