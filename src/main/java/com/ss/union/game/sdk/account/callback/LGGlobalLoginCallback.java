/*
 * Receives a login outcome, a User on success or an LGSDKResult on failure, tagged with the flow
 * that produced it.
 */
package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LGGlobalLoginCallback {
    /**
     * This source-only annotation marks the loginType parameters but lists no allowed values; the
     * int constants below are the values it stands for.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ApiLoginType {
    }

    int Login = 1;
    int AccountBind = 2;
    int SwitchAccount = 3;

    void onSuccess(User user, @ApiLoginType int loginType);

    void onFail(LGSDKResult result, @ApiLoginType int loginType);
}
