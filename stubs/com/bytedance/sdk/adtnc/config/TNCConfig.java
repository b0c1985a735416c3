// Stand-in for the TNC SDK's config: its switches and the host-to-address table.
package com.bytedance.sdk.adtnc.config;

import org.json.JSONObject;

public class TNCConfig {
    public boolean probeEnable;
    public boolean localEnable;
    public JSONObject hosts;

    public static TNCConfig fromJson(JSONObject json) {
        TNCConfig config = new TNCConfig();
        config.probeEnable = json.optInt("probe_enable") == 1;
        config.localEnable = json.optInt("local_enable") == 1;
        config.hosts = json.optJSONObject("hosts");
        return config;
    }
}
