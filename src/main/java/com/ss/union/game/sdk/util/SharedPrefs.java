/*
 * Wraps named SharedPreferences files in cached SharedPrefs objects, one per file name.
 * getInstance maps a blank name to a default file, creates the wrapper on the first request and
 * reuses it afterwards. Each wrapper holds the SharedPreferences from ContextHolder's context, so
 * that context must be set before the first call for a given name. Every write opens its own
 * editor and either commits synchronously or applies in the background, depending on the
 * immediately flag, which defaults to false.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 帮助存取数据用，可以按照需要存取不同的数据
 */
public final class SharedPrefs {
    /**
     * Keyed only by the resolved file name; the mode is not part of the key.
     */
    private static final Map<String, SharedPrefs> instances = new ConcurrentHashMap<>();

    /**
     * True for null, for "", and for text made up only of characters that Character.isWhitespace
     * accepts, e.g. " \t".
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        int l = str.length();

        for (int i = 0; i < l; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static SharedPrefs getDefault() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getWithMode(int mode) {
        return getInstance("", mode);
    }

    public static SharedPrefs get(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation: the unlocked get serves the common case, and the second get inside
     * the lock stops two racing threads from creating two wrappers. mode matters only on first
     * creation, so getInstance("a", m2) after getInstance("a", m1) returns the wrapper opened with
     * m1.
     */
    public static SharedPrefs getInstance(String name, int mode) {
        if (isBlank(name)) {
            name = "LGSdkSpUtils";
        }

        SharedPrefs obj = instances.get(name);
        if (obj == null) {
            synchronized (SharedPrefs.class) {
                obj = instances.get(name);
                if (obj == null) {
                    obj = new SharedPrefs(name, mode);
                    instances.put(name, obj);
                }
            }
        }

        return obj;
    }


    private SharedPreferences prefs;

    private SharedPrefs(String name) {
        this(name, Context.MODE_PRIVATE);
    }

    private SharedPrefs(String name, int mode) {
        // Throws NullPointerException if ContextHolder has no context yet, and in that case no
        // wrapper is cached.
        prefs = ContextHolder.getContext().getSharedPreferences(name, mode);
    }

    public void clear(boolean immediately) {
        if (immediately) {
            // commit writes to disk before returning, and its boolean result is discarded; apply
            // updates memory at once and writes to disk later.
            prefs.edit().clear().commit();
        } else {
            prefs.edit().clear().apply();
        }
    }

    /**
     * Unlike comparing a getter's result with its default, this tells a key that is absent from a
     * key that stores a value equal to the default.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key, boolean immediately) {
        if (immediately) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void clear() {
        clear(false);
    }

    /**
     * 获取所有键值对
     */
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key) {
        // A missing key reads as -1 for the numeric getters, false for booleans, "" for strings
        // and an empty set for string sets, so a stored -1 and an absent key look the same.
        return getFloat(key, -1);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, boolean immediately) {
        if (immediately) {
            // Because each put uses a fresh editor, several puts are separate writes rather than
            // one batch.
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putFloat(String key, float value, boolean immediately) {
        if (immediately) {
            prefs.edit().putFloat(key, value).commit();
        } else {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public void putFloat(String key, float value) {
        putFloat(key, value, false);
    }

    public void putInt(String key, int value, boolean immediately) {
        if (immediately) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putLong(String key, long value) {
        putLong(key, value, false);
    }

    public void putLong(String key, long value, boolean immediately) {
        if (immediately) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean immediately) {
        if (immediately) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putStringSet(String key, Set<String> value) {
        putStringSet(key, value, false);
    }

    public void putStringSet(String key, Set<String> value, boolean immediately) {
        if (immediately) {
            prefs.edit().putStringSet(key, value).commit();
        } else {
            prefs.edit().putStringSet(key, value).apply();
        }
    }
}
