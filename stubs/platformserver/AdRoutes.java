// Stand-in for the platform server's ad remote config (asked by the ad host app) and buyout
// config (asked by the SDK at start) paths.
package platformserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class AdRoutes {

    /** Game packages the ad platform has no ads for. */
    public static final Set<String> NO_ADS = Collections.synchronizedSet(new HashSet<String>());

    private AdRoutes() {
    }

    static void register() {
        PlatformServer.route("/vapp/ad/sdk_config", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String pkg = call.require("pkg_name");
                if (NO_ADS.contains(pkg)) {
                    throw new PlatformServer.ApiError(4031, "no ads for " + pkg);
                }
                return new JSONObject().put("pkg_name", pkg)
                        .put("ad_unit", "unit-" + Integer.toHexString(pkg.hashCode()))
                        .put("sdk_version_code", Integer.parseInt(call.require("sdk_version_code")));
            }
        });
        PlatformServer.route("/vapp/buyout/sdk_config", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String pkg = call.require("pkg_name");
                call.envelope.put("code", 0);
                return new JSONObject().put("mmy_web_url", "http://" + call.headers.get("host") + "/vapp/site?pkg_name=" + pkg)
                        .put("config_info", "")
                        .put("destination_url", "vapp://game?pkg_name=" + pkg);
            }
        });
    }
}
