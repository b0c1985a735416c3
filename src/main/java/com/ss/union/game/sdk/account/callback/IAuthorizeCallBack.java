/*
 * Receives the outcome of an authorization attempt: success with a code and verifier, a timeout,
 * or a failure.
 */
package com.ss.union.game.sdk.account.callback;

public interface IAuthorizeCallBack {
    /**
     * 授权成功
     */
    void onSuccess(String authCode, String codeVerifier);

    /**
     * 超时回调
     */
    void onTimeout();

    /**
     * 授权失败
     */
    void onFail(String message, String code);

}
