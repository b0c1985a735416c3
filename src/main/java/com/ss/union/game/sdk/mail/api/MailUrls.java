/*
 * Builds the two mail endpoint URLs once, when the class initialises, by passing fixed paths to
 * HostResolver.
 */
package com.ss.union.game.sdk.mail.api;

import com.ss.union.game.sdk.endpoint.HostResolver;

class MailUrls {
    // 拉取邮件
    public static final String MAIL_URL = HostResolver.buildUrl("/game_sdk/light_game" +
            "/mail");
    // 确认邮件
    public static final String MAIL_ACK_URL = HostResolver.buildUrl("/game_sdk/light_game" +
            "/mail/ack");
}
