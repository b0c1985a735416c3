/*
 * Callback for the feedback UI: open success, open failure with a code and message, and close.
 */
package com.ss.union.game.sdk.feedback.callback;

import android.support.annotation.Keep;

@Keep
public interface LGUserFeedbackCallback {
    void onOpenSuccess();

    void onOpenFail(int code, String message);

    void onClose(boolean operateClose);
}
