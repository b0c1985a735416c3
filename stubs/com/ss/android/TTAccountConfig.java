// Stand-in for the sign-in SDK's configuration: what the host hands the SDK at init.
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;

public interface TTAccountConfig {
    Context getApplicationContext();

    INetWork getNetwork();

    String host();

    IMonitor getMonitor();

    boolean isSecureCaptchaEnabled();

    boolean isSupportMultiLogin();
}
