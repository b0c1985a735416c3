// Stand-in for the sign-in SDK's carrier login event hook.
package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

public interface IOnekeyMonitor {
    void onEvent(String action, JSONObject params);
}
