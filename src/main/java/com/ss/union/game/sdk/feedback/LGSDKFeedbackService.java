/*
 * Declares one entry point that opens user feedback from an activity and reports through a
 * callback.
 */
package com.ss.union.game.sdk.feedback;

import android.app.Activity;

import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;

public interface LGSDKFeedbackService {

    void openUserFeedback(Activity context, LGUserFeedbackCallback callback);
}
