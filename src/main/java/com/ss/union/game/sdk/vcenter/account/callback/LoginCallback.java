/*
 * Callback handing an AuthInfo to its implementer through onResult.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;

/**
 * 游戏中心帐号信息
 */
public interface LoginCallback {
    void onResult(AuthInfo authInfo);
}
