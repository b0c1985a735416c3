// Stand-in for the TNC SDK: told when a remote config arrives.
package com.bytedance.sdk.adtnc.api;

import org.json.JSONObject;

public interface ConfigListener {
    void onConfigLoaded(JSONObject json);
}
