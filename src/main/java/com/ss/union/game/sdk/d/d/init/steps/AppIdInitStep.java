/*
 * Requests an app id in the background and does not hold up the chain. It logs the request with
 * the raw config, then sends the old config, a random uuid and a timestamp as URL params. Only a
 * reply whose message is "success" updates the app id through AppIdManager. An error logs an event
 * tagged with the same uuid.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.util.Log;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.endpoint.ApiPaths.InitPaths;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppIdInitStep extends InitStep {
    private void requestAppId() {
        EventTracker.EventLogger.logEvent("request_appid", AppIdManager.getRawConfig());

        // A fresh uuid per request ties the outgoing call to the error event logged if it fails.
        String uuid = UUID.randomUUID().toString();

        HttpClient.get(InitPaths.INIT_PARAM_PATH)
                .urlParam("old", AppIdManager.getRawConfig())
                .urlParam("uuid", uuid)
                .urlParam("timestamp", "" + System.currentTimeMillis())
                .postJsonAsync(new ResponseCallback<JSONObject, GetRequest>() {
                    @Override
                    public void onError(GetRequest request, NetResponse2<JSONObject, GetRequest> response) {
                        super.onError(request, response);
                        Map<String, Object> map = new HashMap<>();
                        // The error event carries the full stack trace text of the throwable under
                        // the key error_mgs.
                        map.put("error_mgs", Log.getStackTraceString(response.throwable));
                        EventTracker.EventLogger.logEventFull("request_appid_error", uuid, null, 0, 0L, "", map);
                    }

                    @Override
                    public void onSuccess(GetRequest request, NetResponse2<JSONObject, GetRequest> response) {
                        super.onSuccess(request, response);
                        if (response != null) {
                            JSONObject data = response.data;
                            // optString returns "" when a key is absent, so a reply without a
                            // message fails this check. A reply with the success message but no
                            // data field passes "" to setAppId.
                            if (data != null && "success".equals(data.optString("message"))) {
                                String appId = response.data.optString("data");
                                AppIdManager.setAppId(appId);
                                EventTracker.EventLogger.logEvent("get_appid", appId);
                            }
                        }
                    }
                });
    }

    @Override
    public void execute() {
        requestAppId();

        // proceed runs right after the request is queued, so later steps may run before the new
        // app id is stored.
        proceed();
    }

    @Override
    public String toString() {
        return "AppIdInit";
    }
}
