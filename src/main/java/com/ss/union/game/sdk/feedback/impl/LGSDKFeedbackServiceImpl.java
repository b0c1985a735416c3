/*
 * Lazily created singleton that opens the feedback fragment only when an account is logged in and
 * reports the outcome to an optional callback.
 */
package com.ss.union.game.sdk.feedback.impl;

import android.app.Activity;

import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.fragment.LGUserFeedbackFragment;

public class LGSDKFeedbackServiceImpl implements LGSDKFeedbackService {
    private static volatile LGSDKFeedbackServiceImpl instance;

    private LGSDKFeedbackServiceImpl() {

    }

    public static LGSDKFeedbackServiceImpl getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (LGSDKFeedbackServiceImpl.class) {
                if (instance == null) {
                    instance = new LGSDKFeedbackServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void openUserFeedback(Activity context, LGUserFeedbackCallback callback) {
        if (AccountStorage.isLoggedIn()) {
            LGUserFeedbackFragment.show(context, callback);
            if (callback != null) {
                // Success is reported as soon as show returns.
                callback.onOpenSuccess();
            }
        } else {
            if (callback != null) {
                // Without a login the fragment is not shown and the callback receives error code
                // -4001 with a message.
                callback.onOpenFail(-4001, "\u5f53\u524d\u672a\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55");
            }
        }
    }
}
