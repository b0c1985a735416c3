/*
 * Facts about the host app and device: installed packages, launch intents, debuggable build,
 * emulator; and opening a URL in whatever app handles it.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

public class EnvUtils {
    /**
     * Existence check only: getPackageInfo throws for a package that can't be found, and any
     * exception, even from a missing context, gives false.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package has no launcher activity or isn't installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * The system picks the handler; with no handler or a null URL, the exception is swallowed and
     * nothing opens.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isDebug(Context context) {
        // Reads the debuggable flag of the given context's app; a null context counts as not
        // debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEmulator(Context context) {
        // Any single matching build property is enough to report an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
