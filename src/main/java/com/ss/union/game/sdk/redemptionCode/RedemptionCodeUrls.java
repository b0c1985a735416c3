/*
 * Holds the two endpoint URLs, one for inquiring about a code and one for confirming it, each
 * built once by HostResolver when the class is initialized.
 */
package com.ss.union.game.sdk.redemptionCode;

import com.ss.union.game.sdk.endpoint.HostResolver;

class RedemptionCodeUrls {
    // 查询兑换码
    public static final String getCodeUrl = HostResolver.buildUrl("/game_sdk/light_game/redemption/get_code");
    // 使用兑换码
    public static final String ackUrl = HostResolver.buildUrl("/game_sdk/light_game/redemption/ack");
}
