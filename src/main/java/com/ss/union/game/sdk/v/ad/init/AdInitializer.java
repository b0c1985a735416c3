/*
 * Starts ad bridge initialization and owns the retry counter that RetryInitCallback reads and
 * increments. Bridge messages go only to the log.
 */
package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import com.ss.union.game.sdk.v.ad.AdConstants;
import com.ss.union.game.sdk.v.ad.util.AdLog;

import ad.bridge.ConfigCallback;
import ad.bridge.InitCallback;
import ad.bridge.AdFacade;

public class AdInitializer {

    /**
     * Not reset after success, so a given instance allows at most three retries over its lifetime.
     */
    int retryCount = 0;

    public void startInit(Context context, InitCallback callback) {
        AdLog.log("ad sdk start init");

        // Each call wraps the caller's callback in a new RetryInitCallback bound to this
        // initializer, so retries share one counter.
        AdFacade.init(context, AdConstants.VERSION_CODE, new RetryInitCallback(this, callback, context), new ConfigCallback() {
            @Override
            public void onMessage(String s) {
                AdLog.log("AdCore " + s);
            }
        });

    }

}
