package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;

/**
 * 游戏中心交由 sdk 继续登录：onSuccess 游客登录，onFailure 继续自动登录；结果经 callback 回给游戏中心
 */
public interface ResultCallback {
    void onSuccess(SdkAccountResultCallback callback);

    void onFailure(SdkAccountResultCallback callback);
}
