/*
 * Reports the result of a mail acknowledgement: success, or an error code with a message.
 */
package com.ss.union.game.sdk.mail.callback;

import android.support.annotation.Keep;

@Keep
public interface LGMailAckCallBack {
    void onFail(int errorCode, String errorMsg);

    void onSuccess();

}
