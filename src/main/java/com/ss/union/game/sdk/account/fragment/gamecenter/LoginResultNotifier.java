/*
 * Holds one static result callback and delivers a login result to it at most once, clearing it
 * after the call even when the callback throws.
 */
package com.ss.union.game.sdk.account.fragment.gamecenter;

import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;

/**
 * 暂存帐号结果回调，登录结果只回调一次
 */
public class LoginResultNotifier {
    public static SdkAccountResultCallback pendingCallback;

    public static void notifyResult(boolean success, int errorCode, String errorMsg) {
        if (pendingCallback == null) {
            return;
        }

        try {
            pendingCallback.onResult(success, errorCode, errorMsg);
        } catch (Throwable tr) {
        }
        pendingCallback = null;
    }
}
