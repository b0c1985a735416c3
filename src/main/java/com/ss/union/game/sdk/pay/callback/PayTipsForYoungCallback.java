package com.ss.union.game.sdk.pay.callback;

/**
 * 青少年限制充值提示回调
 */
public interface PayTipsForYoungCallback {

    /**
     * 关闭 
     */
    void onClose();
}
