package com.ss.union.game.sdk.nickname.api;

import com.ss.union.game.sdk.endpoint.HostResolver;

/**
 * 昵称相关接口
 */
public class NickNameUrls {

    /**
     * 设置昵称
     */
    static final String SET_NICKNAME_URL = HostResolver.buildUrl("/game_sdk/light_game/set_nickname");

    /**
     * 获取随机昵称
     */
    static final String GEN_NICKNAME_URL = HostResolver.buildUrl("/game_sdk/light_game/gen_nickname");
}
