/*
 * Tells which vendor ROM the device runs from the build's manufacturer and display strings.
 */
package com.ss.union.game.sdk.util;

import android.os.Build;

public class RomUtils {
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isEmui() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
