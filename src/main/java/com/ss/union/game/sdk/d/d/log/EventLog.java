package com.ss.union.game.sdk.d.d.log;

/**
 * Logging is disabled; all methods are no-ops.
 */
class EventLog {
    private static final String TAG = "LGEvent";
    private static final boolean DEBUG = false;

    public static void i(String msg) {
    }

    public static void e(String msg, Throwable e) {
    }

    public static void w(String msg, Throwable e) {
    }
}
