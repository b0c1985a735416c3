/*
 * Callback contract for confirming a redemption code, returning either a JSON string or an error
 * code with a message.
 */
package com.ss.union.game.sdk.redemptionCode.callback;

import android.support.annotation.Keep;

@Keep
public interface LGRedemptionCodeConfirmCallback {

    void onSuccess(String jsonStr);

    void onFail(int errorCode, String errorMsg);

}
