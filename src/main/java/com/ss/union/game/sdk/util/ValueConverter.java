/*
 * Converts an arbitrary object to a boolean, a number, a JSON value or a string by trimming its
 * toString() text and parsing it. On null input or any parse failure it falls back to the caller's
 * default. JSON inputs that are already the target type are returned as they are.
 */
package com.ss.union.game.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转换各种数据类型
 */
public class ValueConverter {
    public static final boolean toBoolean(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Boolean.valueOf never throws: only "true" in any letter case gives true, so " TRUE "
            // is true, while "1" or "yes" is false rather than defaultValue.
            return Boolean.valueOf(value.toString().trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final double toDouble(Object value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Double.valueOf(value.toString().trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final float toFloat(Object value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Float.valueOf accepts forms such as "1e3" and "NaN", and a value too large for a
            // float becomes Infinity rather than failing.
            return Float.valueOf(value.toString().trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Decimal or out-of-range text fails to parse, so "3.5" and "3000000000" both return
            // defaultValue, while " 42 " gives 42.
            return Integer.valueOf(value.toString().trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final JSONArray toJSONArray(Object value, JSONArray defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        // Returned as-is without copying, so later edits by the caller change the original object.
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }

        try {
            String valueStr = value.toString().trim();
            return new JSONArray(valueStr);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final JSONObject toJSONObject(Object value, JSONObject defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }

        try {
            String valueStr = value.toString().trim();
            return new JSONObject(valueStr);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final long toLong(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Long.valueOf(value.toString().trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static final String toString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        // Unlike the other converters, the text is not trimmed, and an empty result is returned as
        // it is rather than replaced by defaultValue.
        return value.toString();
    }
}
