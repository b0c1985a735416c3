/*
 * Reads and writes buyout settings in the private share_buyout SharedPreferences file. getValue
 * and putValue choose the stored type from the runtime class of the default or value passed in.
 * The typed helpers take their context from ContextHolder. The three keys hold the SDK config, the
 * scheme and the website URL, each with its own fallback when unset.
 */
package app.buyout.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.union.game.sdk.util.ContextHolder;

public final class BuyoutPrefs {
    public static final String PREFS_NAME = "share_buyout";
    public static final String KEY_SDK_CONFIG = "sdk_config";
    public static final String KEY_SDK_SCHEME = "sdk_scheme";
    public static final String KEY_WEB_URL = "web_url";

    /**
     * The default's class picks the getter, so a String default calls getString. A null default,
     * or an unlisted type such as Double, returns null without reading. If the key holds a
     * different type, SharedPreferences throws ClassCastException.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static String getSdkConfig() {
        // Falls back to the built-in encoded value until a config has been saved.
        return (String) getValue(ContextHolder.getContext(), KEY_SDK_CONFIG, BuyoutConstants.ENCODED_VALUE);
    }

    public static String getScheme() {
        // Returns an empty string until a scheme has been saved.
        return (String) getValue(ContextHolder.getContext(), KEY_SDK_SCHEME, "");
    }


    public static String getWebUrl() {
        return (String) getValue(ContextHolder.getContext(), KEY_WEB_URL, BuyoutConstants.DEFAULT_WEB_URL);
    }

    /**
     * Types not listed are stored as their toString text. A null value reaches value.toString()
     * and throws NullPointerException.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background. Reads in this process see the new value at once.
        editor.apply();
    }

    public static void saveSdkConfig(String config) {
        putValue(ContextHolder.getContext(), KEY_SDK_CONFIG, config);
    }


    public static void saveScheme(String scheme) {
        putValue(ContextHolder.getContext(), KEY_SDK_SCHEME, scheme);
    }

    public static void saveWebUrl(String url) {

        putValue(ContextHolder.getContext(), KEY_WEB_URL, url);
    }

}
