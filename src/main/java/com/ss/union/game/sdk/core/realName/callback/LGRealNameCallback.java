/*
 * Result callback: two flags on success, or a code and message on failure.
 */
package com.ss.union.game.sdk.core.realName.callback;

/**
 * 实名认证结果回调
 */
public interface LGRealNameCallback {
    void onSuccess(boolean isRealNameValid, boolean isAdult);

    void onFail(int code, String errorMsg);
}
