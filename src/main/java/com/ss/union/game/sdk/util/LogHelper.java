/*
 * The SDK's one logger: every level writes to logcat under the prefix (plus a tag when given), and
 * only while the debug switch is on. Logger is the same class under its other name.
 */
package com.ss.union.game.sdk.util;

import android.util.Log;

public class LogHelper {
    public static final String DEFAULT_PREFIX = "LGSDK";
    public static final String TAG = DEFAULT_PREFIX;
    /**
     * Public and changeable; the tag is built from its current value each time a message is
     * logged.
     */
    public static String prefix = DEFAULT_PREFIX;
    /**
     * Off by default, so nothing is logged until setDebug(true) is called.
     */
    private static boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isLogEnabled() {
        return debug;
    }

    /**
     * The one path for all overloads: it returns at once when debug is off, appends t's stack
     * trace to msg, and tags as prefix or prefix-tag, so the default prefix with tag net gives
     * LGSDK-net. A null msg prints as null.
     */
    public static void log(int priority, String tag, String msg, Throwable t) {
        if (!debug) {
            return;
        }
        if (t != null) {
            msg = msg + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? prefix : prefix + "-" + tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /**
     * Joins parts with single spaces, and null parts print as null: ("a", 1) logs "a 1". A space
     * is added only after non-empty output, so ("", "b") logs "b".
     */
    public static void debug(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(sb.length() > 0 ? " " : "").append(msg);
        }
        log(Log.DEBUG, tag, sb.toString(), null);
    }

    public static void print(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void logWithTag(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void logTagged(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(String msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public static void info(String msg) {
        log(Log.INFO, null, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    /**
     * A call with exactly two Strings binds to info(tag, msg), not here; the format string is
     * applied before log checks the debug switch.
     */
    public static void info(String format, Object... args) {
        log(Log.INFO, null, String.format(format, args), null);
    }

    /**
     * Throwable comes first, unlike log's order; its stack trace is appended to msg.
     */
    public static void i(Throwable t, String msg) {
        log(Log.INFO, null, msg, t);
    }

    public static void logWarning(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public static void error(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(Throwable t, String msg) {
        log(Log.ERROR, null, msg, t);
    }

    public static void logError(Throwable t, String msg) {
        log(Log.ERROR, null, msg, t);
    }

    /**
     * InitManager reaches these static methods through this name.
     */
    public static class Logger extends LogHelper {
    }
}
