package com.ss.union.game.sdk.account.request;

import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 登陆回调，用于Api层面登陆回调，一般回传给Presenter
 */
public interface LoginCallback {
    /**
     * 登录成功
     *
     * @param user 用户信息
     */
    void onSuccess(User user);

    /**
     * 登录失败
     *
     * @param errorCode 错误代码
     * @param message   错误消息
     */
    void onFail(int errorCode, String message);
}
