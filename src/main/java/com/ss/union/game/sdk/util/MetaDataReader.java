/*
 * Reads the application's manifest meta-data by key, with typed getters that cast the raw value.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
    private static Object readMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null; failures other than NameNotFoundException propagate to the
            // caller.
            return ai.metaData == null ? null : ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Object getMetaData(Context context, String key) {
        return readMetaData(context, key);
    }

    public static Boolean getMetaBoolean(Context context, String key) {
        return (Boolean) readMetaData(context, key);
    }

    public static int getMetaInt(Context context, String key) {
        // Unboxes directly, so a missing key throws NullPointerException and a value of another
        // type throws ClassCastException, where the Boolean and String getters return null for a
        // missing key.
        return (Integer) readMetaData(context, key);
    }

    public static String getMetaString(Context context, String key) {
        return (String) readMetaData(context, key);
    }
}
