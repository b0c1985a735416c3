/*
 * Static entry point for the ad module: it hands out the ad service singleton and holds the
 * private setup sequence. Setup starts bridge init, then prepares the support checker, then logs
 * the bridge app info. Init results are not observed here, because the initializer is given no
 * callback.
 */
package com.ss.union.game.sdk.v.ad;

import android.content.Context;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.ad.service.AdService;
import com.ss.union.game.sdk.v.ad.service.IVGameAdService;
import com.ss.union.game.sdk.v.ad.util.AdLog;
import com.ss.union.game.sdk.v.ad.util.AdSupportChecker;

import ad.bridge.AdFacade;

public class VGameAd {

    public static IVGameAdService getAdService() {
        return AdService.getInstance();
    }


    private static void init(Context context) {
        AdInitializer initializer = new AdInitializer();
        // A null callback means init and retry outcomes are only logged by RetryInitCallback.
        initializer.startInit(context, null);

        //init support checker
        AdSupportChecker.init(context);

        printVAppInfo();
    }


    /**
     * Any Throwable from the bridge call is caught and only logged, so a failed lookup never
     * breaks setup.
     */
    private static void printVAppInfo() {
        try {
            MmyAppInfo  appInfo= AdFacade.getAppInfo();
            if (appInfo != null) {
                AdLog.log("v app info：" + appInfo.getAppName() + " VersionName " + appInfo.getVersionName() + " VersionCode " + appInfo.getVersionCode());
            } else {
                AdLog.log("get v app info null");
            }
        } catch (Throwable e) {
            AdLog.log("get v app info fail " + e.getMessage());
        }
    }
}
