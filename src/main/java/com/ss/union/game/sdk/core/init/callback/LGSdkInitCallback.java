package com.ss.union.game.sdk.core.init.callback;

/**
 * SDK 初始化回调
 */
public interface LGSdkInitCallback {
    void onInitSuccess();

    /**
     * @param code    错误码，见 InitErrorCodes
     * @param message 错误信息
     */
    void onInitFail(int code, String message);
}
