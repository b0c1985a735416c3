/*
 * Static facade kept from shrinking by @Keep. Every method forwards to the CpsManager singleton,
 * so whichever method is called first triggers the one-time load of the CPS asset config.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.support.annotation.Keep;

@Keep
public class CPSHelper {
    public static String replace(String key) {
        return CpsManager.getInstance().replace(key);
    }

    public static String getAdCpsCodeId(String ad) {
        return CpsManager.getInstance().getAdCpsCodeId(ad);
    }

    public static boolean isSimpleCpsChannel() {
        return CpsManager.getInstance().isSimpleCpsChannel();
    }

    public static boolean isEnable() {
        return CpsManager.getInstance().isEnable();
    }

    public static boolean isPushEnable() {
        return CpsManager.getInstance().isPushEnable();
    }
}
