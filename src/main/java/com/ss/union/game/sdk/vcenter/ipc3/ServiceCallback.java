/*
 * Account operations done through the game center. Bind, login and switch each take a params
 * string plus a requester or handler for the outcome. The auto-login interception check reports
 * through a ResultListener, and the account lookup reports through a LoginCallback.
 */
package com.ss.union.game.sdk.vcenter.ipc3;

import com.ss.union.game.sdk.vcenter.account.callback.LoginCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationHandler;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationRequester;

/**
 * 经游戏中心完成的帐号操作
 */
public interface ServiceCallback {
    /**
     * 绑定帐号
     */
    void requestBind(String params, AuthorizationRequester requester);

    /**
     * 登录
     */
    void requestLogin(String params, AuthorizationHandler handler);

    /**
     * 切换帐号
     */
    void requestSwitch(String params, AuthorizationRequester requester);

    /**
     * 游戏中心登录了正式帐号时拦截自动登录
     */
    void checkInterceptAutoLogin(ResultListener listener);

    /**
     * 获取游戏中心帐号信息
     */
    void onAccountCallback(LoginCallback callback);

    /**
     * Yes/no answer for checkInterceptAutoLogin: true means the automatic login is intercepted.
     */
    interface ResultListener {
        void onResult(boolean result);
    }
}
