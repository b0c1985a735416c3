// Stand-in for the sign-in SDK's carrier login configuration (app id and key per carrier).
package com.bytedance.sdk.account.platform.onekey;

public class OnekeyLoginConfig {
    final IOnekeyMonitor monitor;

    public OnekeyLoginConfig(IOnekeyMonitor monitor) {
        this.monitor = monitor;
    }

    public OnekeyLoginConfig setCMSetting(String appId, String appKey) {
        return this;
    }

    public OnekeyLoginConfig setCUSetting(String appId, String appKey) {
        return this;
    }

    public OnekeyLoginConfig setCTSetting(String appId, String appKey) {
        return this;
    }
}
