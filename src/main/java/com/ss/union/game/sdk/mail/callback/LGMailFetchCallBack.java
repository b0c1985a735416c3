/*
 * Reports the result of a mail fetch: the mail data string, or an error code with a message.
 */
package com.ss.union.game.sdk.mail.callback;

import android.support.annotation.Keep;

@Keep
public interface LGMailFetchCallBack {
    void onFail(int errorCode, String errorMessage);

    void onSuccess(String data);
}
