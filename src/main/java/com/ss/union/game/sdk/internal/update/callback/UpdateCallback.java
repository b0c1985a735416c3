package com.ss.union.game.sdk.internal.update.callback;

/**
 * 升级回调
 */
public interface UpdateCallback {
    /**
     * 接受或同意更新
     */
    void onAccept();

    /**
     * 拒绝更新
     */
    void onReject();
}
