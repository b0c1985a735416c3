/*
 * Sends buyout popup and activation events to AppLogManager as V3 events. Each event carries the
 * package and game name stored by setGameInfo. Every event starts from a fresh JSON copy of the
 * shared parameter map, so per-event fields never carry over into later events. If setGameInfo has
 * not run, events go out without those two fields.
 */
package app.buyout.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.ss.union.game.sdk.core.applog.AppLogManager;

public class BuyoutEventTracker {
    /**
     * Shared by all events. A later setGameInfo call overwrites both keys for every event that
     * follows.
     */
    private static Map<String, String> commonParams = new HashMap<>();

    public static void setGameInfo(String pkgName, String appName) {
        commonParams.put("pkg_name", pkgName);
        commonParams.put("game_name", appName);
    }

    public static void trackPopupClick(String action) {
        JSONObject object = buildCommonParams();
        try {
            object.put("action", action);
        } catch (JSONException e) {
            // If a field cannot be added, the event is still sent without that field.
            e.printStackTrace();
        }
        AppLogManager.getInstance().onEventV3("buyout_sdk_popup_click", object);
    }

    public static void trackPopupShow() {
        JSONObject object = buildCommonParams();
        AppLogManager.getInstance().onEventV3("buyout_sdk_popup_show", object);
    }

    public static void trackActivate(String environment, int reason) {
        JSONObject object = buildCommonParams();
        try {
            object.put("environment", environment);
            // The reason is sent as a string, so reason 3 becomes "3".
            object.put("safe_sdk_reason", String.valueOf(reason));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogManager.getInstance().onEventV3("buyout_sdk_activate", object);
    }


    private static JSONObject buildCommonParams() {
        JSONObject rb = new JSONObject();
        try {
            for (Map.Entry<String, String> e : commonParams.entrySet()) {
                rb.put(e.getKey(), e.getValue());
            }
        } catch (Throwable e) {
            // If copying fails, the error is logged and the partly filled object is still
            // returned, so the event is sent anyway.
            BuyoutLogger.log("createCommonJSONbject fail:" + e.getMessage());
        }
        return rb;
    }
}
