/*
 * Facts about the host app (package, names, version) and the device (brand, model, OS, locale,
 * memory, CPU, notch), read from the context in ContextHolder and the platform.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Each getter reads the context from ContextHolder at call time; getPackageName, getAppName and
 * its aliases use it without a null check, so ContextHolder must be set first.
 */
public class AppNameUtils {
    /**
     * Package info for the host app itself, with no extra flags; any failure, including a missing
     * context, gives null.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = ContextHolder.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = ContextHolder.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppNameDisplay() {
        return getAppName();
    }

    public static String getDisplayName() {
        return getAppName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Empty string when the package info can't be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version code widened to long, so it is 0 under the same failure.
     */
    public static long getUpdateVersion() {
        return getVersionCode();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    /**
     * A random id made once and kept in the default SharedPrefs.
     */
    public static String getUuid() {
        SharedPrefs prefs = SharedPrefs.getDefault();
        String uuid = prefs.getString("key_device_uuid", "");
        // An empty stored value counts as missing, so a new UUID is made and replaces it; later
        // calls read back that same value.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.putString("key_device_uuid", uuid);
        }
        return uuid;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // Any failure, such as a null ActivityManager, falls to the catch and returns 0.
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Highest CPU frequency in kHz, 0 when unknown.
     */
    public static int getCpuMaxFreq() {
        BufferedReader reader = null;
        try {
            // Reads only cpu0; a file holding 1800000 gives 1800000, while an empty file (null
            // line) or unparsable text ends in the catch with 0.
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            // A failure while closing is ignored, so the value already returned stands.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean hasNotch(Context context) {
        Activity activity = ActivityUtils.unwrapActivity(context);
        // Needs an Activity behind the context and API 28 (P) or later; otherwise the answer is
        // false.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Insets are null while the decor view is not attached, which also gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Any cutout counts, whatever its size or position.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
