/*
 * Holds the full URLs of the payment endpoints, each built once when the class loads by passing a
 * fixed path to HostResolver.buildUrl.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.endpoint.HostResolver;

class PayUrls {

    public static final String CAN_BE_PAID = HostResolver.buildUrl("/game_sdk/light_game/trade/can_be_paid"); // 判断是否可下单
    public static final String GALAXY_PAY_INFO = HostResolver.buildUrl("/game_sdk/light_game/galaxy/pay_info"); // 获取可支付的阅币金额
    public static final String GALAXY_PAY_ORDER = HostResolver.buildUrl("/game_sdk/light_game/galaxy/pay_order"); // 轻游戏支付接口
    public static final String CREATE_ORDER = HostResolver.buildUrl("/game_sdk/light_game/trade/create_order"); // 轻游戏支付
    public static final String ORDER_STATUS = HostResolver.buildUrl("/game_sdk/light_game/trade/order_status"); // 获取轻游戏订单支付状态
    /**
     * The two paths under /game_sdk/galaxy/trade are used by GalaxyOrderApi; the other five are
     * used by GalaxyPayApi.
     */
    public static final String GALAXY_CREATE_ORDER = HostResolver.buildUrl("/game_sdk/galaxy/trade/create_order"); // 轻游戏阅币支付创建订单接口
    public static final String GALAXY_ORDER_STATUS = HostResolver.buildUrl("/game_sdk/galaxy/trade/order_status"); // 轻游戏阅币支付查询订单状态

}
