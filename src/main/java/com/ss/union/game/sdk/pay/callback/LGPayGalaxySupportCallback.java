package com.ss.union.game.sdk.pay.callback;

/**
 * 小鱼币可用额度查询回调
 */
public interface LGPayGalaxySupportCallback {

    /**
     * 拉起支付收银台
     * @param existGalaxy 支持的小鱼币
     * @param needMoney 订单金额
     */
    void onSupport(int existGalaxy, int needMoney);

    /**
     * 给外部返回查询小鱼币接口情况
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onResponse(int code, String msg);
}
