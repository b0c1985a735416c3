/*
 * Reports a typed authorization outcome: either an error with code and message, or a User.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 帐号授权结果，type：1 登录，2 绑定，3 切换
 */
public interface UserCallback {
    void onError(int type, int code, String message, String extra);

    void onUserInfo(int type, User user);
}
