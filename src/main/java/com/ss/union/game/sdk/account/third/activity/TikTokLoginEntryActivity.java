/*
 * Receives the result of a TikTok authorization and forwards it to the callback held by the
 * TikTokAuthorizer singleton. onCreate hands the launching Intent to the open API, which calls
 * back onResp with a response, or onErrorIntent when the Intent cannot be used. Success passes the
 * auth code on, and failure passes the error code and message. Either path then clears the stored
 * callback and closes the activity.
 */
package com.ss.union.game.sdk.account.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.ss.union.game.sdk.account.tiktok.TikTokAuthorizer;
import com.ss.union.game.sdk.util.LogHelper.Logger;

public class TikTokLoginEntryActivity extends Activity implements TikTokApiEventHandler {
    TiktokOpenApi api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = TikTokOpenApiFactory.create(this, 1);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        onAuthFailed(-202, "系统错误，请稍后再试");
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        log("dyOauth onResp() type:" + baseResp.getType());
        // 2: 授权响应
        if (baseResp.getType() == 2) {
            // The cast relies on type 2 being the authorization response, and authCode is read
            // only on success.
            Authorization.Response authResp = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                onAuthSucceeded(authResp.authCode);
            } else {
                onAuthFailed(authResp.errorCode, authResp.errorMsg);
            }
        }
    }

    //授权失败,返回错误码
    private void onAuthFailed(int err, String msg) {
        log("dyOauth onFail() code:" + err + ",msg:" + msg);
        final TikTokAuthorizer.TikTokAuthCallback callback = TikTokAuthorizer.getInstance().getCallback();
        // With no registered callback the result is dropped, but the activity still closes.
        if (callback != null) callback.onError(err, msg);
        finishLogin();
    }

    //授权成功,返回code
    private void onAuthSucceeded(String authCode) {
        log("dyOauth onSuc() authCode:" + authCode);
        final TikTokAuthorizer.TikTokAuthCallback callback = TikTokAuthorizer.getInstance().getCallback();
        if (callback != null) callback.onSuccess(authCode);
        finishLogin();
    }

    private void finishLogin() {
        // Clearing the callback makes it single-use, so a later response cannot reach the same
        // caller twice.
        TikTokAuthorizer.getInstance().clearCallback();
        finish();
    }
    public void log(String info) {
        Logger.log("fun_account 帐号", info);
    }
}
