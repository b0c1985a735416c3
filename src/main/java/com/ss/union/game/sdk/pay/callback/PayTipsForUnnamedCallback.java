package com.ss.union.game.sdk.pay.callback;

/**
 * 游客充值提示回调
 */
public interface PayTipsForUnnamedCallback {

    /**
     * 确认
     *
     * @param hasLogin   是否已经登录
     * @param popupTips  是否展示提示
     */
    void onSuccess(boolean hasLogin, boolean popupTips);

    /**
     * 取消
     */
    void onCancel();
}
