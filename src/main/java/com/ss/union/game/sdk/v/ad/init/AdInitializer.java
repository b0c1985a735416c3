package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import com.ss.union.game.sdk.v.ad.AdConstants;
import com.ss.union.game.sdk.v.ad.util.AdLog;

import vapp.ad.core.api.AdCoreCallbacks;
import ad.bridge.AdFacade;

public class AdInitializer {

    int retryCount = 0;

    public void startInit(Context context, AdCoreCallbacks.InitCallback callback) {
        AdLog.log("ad sdk start init");

        AdFacade.init(context, AdConstants.VERSION_CODE, new RetryInitCallback(this, callback, context), new AdCoreCallbacks.ConfigCallback() {
            @Override
            public void onMessage(String s) {
                AdLog.log("AdCore " + s);
            }
        });

    }

}
