/*
 * Holds one flag, read from the app's manifest meta-data, that says whether the v app supports
 * ads. init must run before isSupportAd reflects the manifest.
 */
package com.ss.union.game.sdk.v.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdSupportChecker {

    private static boolean supportAd;

    public static void init(Context context) {
        try {
            String packageName = context.getPackageName();
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // Reads "is_support_chapter_ad" with default false. If metaData is null or the lookup
            // throws, the empty catch leaves the flag at its previous value, which is false if it
            // was never set.
            supportAd = metaData.getBoolean("is_support_chapter_ad", false);
            AdLog.log("vapp is support ad = " + supportAd);
        } catch (Throwable e) {
        }
    }

    public static boolean isSupportAd() {
        return supportAd;
    }
}
