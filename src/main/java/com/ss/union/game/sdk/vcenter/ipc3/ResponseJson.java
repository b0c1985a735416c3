/*
 * Packs status, message and ext into a JSON string for IPC replies.
 */
package com.ss.union.game.sdk.vcenter.ipc3;

import org.json.JSONObject;

/**
 * ipc 结果的 json 串
 */
public class ResponseJson {
    public static String buildResponse(int status, String message, String ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // A null value makes put drop the key, so (0, "ok", null) yields
            // {"status":0,"message":"ok"}.
            json.put("message", message);
            json.put("ext", ext);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
