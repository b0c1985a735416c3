/*
 * Holds the account endpoint URLs, each built by HostResolver.buildUrl from a fixed path. Because
 * they are static final, every URL is computed once when the class is first loaded and stays fixed
 * for the life of the process.
 */
package com.ss.union.game.sdk.account.request;

import com.ss.union.game.sdk.endpoint.HostResolver;

public class ApiPaths {
    public static final String PREAUTH_LOGIN = HostResolver.buildUrl("/game_sdk/light_game/preauth_login");
    public static final String GUEST_LOGIN = HostResolver.buildUrl("/game_sdk/light_game/guest_login");
    public static final String AUTO_LOGIN = HostResolver.buildUrl("/game_sdk/light_game/auto_login");
    public static final String PASSPORT_AUTHORIZED_LOGIN = HostResolver.buildUrl("/game_sdk/light_game/passport_authorized_login");
    public static final String ACCOUNT_INFO = HostResolver.buildUrl("/game_sdk/light_game/privacy/account/info");
    public static final String ACCOUNT_UNBIND = HostResolver.buildUrl("/game_sdk/light_game/account/unbind");
    public static final String ACCOUNT_CLOSE = HostResolver.buildUrl("/game_sdk/light_game/account/close");
}
