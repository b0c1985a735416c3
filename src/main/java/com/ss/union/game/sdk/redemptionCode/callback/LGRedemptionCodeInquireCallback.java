/*
 * Callback contract for a redemption code inquiry, returning either the code string or an error
 * code with a message.
 */
package com.ss.union.game.sdk.redemptionCode.callback;

import android.support.annotation.Keep;

@Keep
public interface LGRedemptionCodeInquireCallback {

    void onSuccess(String codeString);

    void onFail(int errorCode, String errorMsg);

}
