package com.ss.union.game.sdk.pay.callback;

/**
 * 支付结果回调
 */
public interface LGPayCallback {
    /**
     * 支付结果
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onPayResult(int code, String msg);
}
