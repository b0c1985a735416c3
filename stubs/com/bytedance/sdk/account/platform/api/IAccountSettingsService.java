// Stand-in for the sign-in SDK's settings service: takes the host's settings JSON.
package com.bytedance.sdk.account.platform.api;

import org.json.JSONObject;

public interface IAccountSettingsService {
    void updateSettings(JSONObject settings);
}
