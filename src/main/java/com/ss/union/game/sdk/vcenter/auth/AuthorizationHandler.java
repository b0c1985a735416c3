package com.ss.union.game.sdk.vcenter.auth;

import com.ss.union.game.sdk.vcenter.account.callback.ResultCallback;

/**
 * 授权处理者，支持响应授权结果，通知调用者
 */
public abstract class AuthorizationHandler extends AuthorizationRequester implements ResultCallback {
}
