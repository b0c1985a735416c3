package com.ss.union.game.sdk.pay.callback;

/**
 * 支持支付查询回调
 */
public interface LGPaySupportCallback {

    /**
     * 给外部返回查询小鱼币接口情况
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onResponse(int code, String msg);
}
