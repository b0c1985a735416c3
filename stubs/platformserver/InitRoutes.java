// Stand-in for the platform server's start paths: privacy config (with the protocol pages' URLs),
// app id, app config, log upload and the device's platform uid.
package platformserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class InitRoutes {

    /** Whether the privacy popup is asked for, per package (absent: no popup). */
    public static final Map<String, Boolean> PRIVACY_POPUP = new HashMap<>();
    /** A newer app id config per current one, handed out by the app id path. */
    public static final Map<String, String> APP_ID_UPDATES = new HashMap<>();
    /** The app config sections (record_screen_switch, anti_addiction, ...) per app id. */
    public static final Map<String, JSONObject> APP_CONFIG = new HashMap<>();
    private static final Map<String, Long> UIDS = new HashMap<>();

    private InitRoutes() {
    }

    static void register() {
        PlatformServer.route("/game_sdk/light_game/privacy", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                Boolean popup = PRIVACY_POPUP.get(call.require("package"));
                String pages = "http://" + call.headers.get("host") + "/protocol/";
                return new JSONObject().put("use_privacy_popup", popup != null && popup)
                        .put("user_protocol", pages + "user").put("privacy_protocol", pages + "privacy")
                        .put("identify_protocol", pages + "identify");
            }
        });
        PlatformServer.route("/game_sdk/light_game_init_param", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String old = call.require("old");
                return APP_ID_UPDATES.containsKey(old) ? APP_ID_UPDATES.get(old) : old;
            }
        });
        PlatformServer.route("/game_sdk/config", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                JSONObject config = APP_CONFIG.get(call.param("appID"));
                return config != null ? config : new JSONObject();
            }
        });
        PlatformServer.route("/game_sdk/log/", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                if (call.json == null || call.json.optJSONArray("event") == null) {
                    throw new PlatformServer.ApiError(1002, "no events");
                }
                call.envelope.put("magic_tag", call.json.optString("magic_tag"));
                return null;
            }
        });
        PlatformServer.route("/game_sdk/light_game/device_user", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String key = call.require("app_id") + "/" + call.require("device_id");
                synchronized (UIDS) {
                    if (!UIDS.containsKey(key)) {
                        UIDS.put(key, 10000L + UIDS.size() + 1);
                    }
                    return new JSONObject().put("uid", UIDS.get(key));
                }
            }
        });
    }
}
