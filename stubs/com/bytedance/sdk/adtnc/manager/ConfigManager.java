// Stand-in for the TNC SDK's config store: holds the last config it was given (none at first).
package com.bytedance.sdk.adtnc.manager;

import com.bytedance.sdk.adtnc.config.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import org.json.JSONObject;

public class ConfigManager {
    private final ITNCDepend depend;
    private volatile TNCConfig config;

    public ConfigManager(ITNCDepend depend) {
        this.depend = depend;
    }

    public void load() {
    }

    public void reload() {
        load();
    }

    public void update(JSONObject json) {
        config = TNCConfig.fromJson(json);
    }

    public TNCConfig getConfig() {
        return config;
    }
}
