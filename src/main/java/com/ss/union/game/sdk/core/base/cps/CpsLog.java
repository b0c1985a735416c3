/*
 * Routes CPS log messages through LogHelper. The e variants always log, the d variants log only
 * while logging is enabled, and the two-argument forms use the caller's tag with a "LGCPS:" prefix
 * on the message.
 */
package com.ss.union.game.sdk.core.base.cps;

import com.ss.union.game.sdk.util.LogHelper;

public class CpsLog {

    private static String TAG = "LGCPS";
    private static String PREFIX = TAG + ":";

    private static boolean isShowLog() {
        return LogHelper.Logger.isLogEnabled();
    }

    public static void e(String msg) {
        LogHelper.Logger.logWithTag(TAG, msg);
    }

    /**
     * Logs, then throws only when logging is enabled, so the failure surfaces loudly while logging
     * is on and continues silently otherwise.
     */
    public static void forceE(String msg) {
        e(msg);

        if (isShowLog()) {
            throw new RuntimeException(msg);
        }
    }

    public static void d(String from, String msg) {
        if (isShowLog()) {
            LogHelper.Logger.logWithTag(from, PREFIX + msg);
        }
    }

    public static void d(String from, String msg, Exception e) {
        if (isShowLog()) {
            e.printStackTrace();
            LogHelper.Logger.logWithTag(from, PREFIX + msg + " " + e.getMessage());
        }
    }

    public static void d(String msg) {
        if (isShowLog()) {
            LogHelper.Logger.logWithTag(TAG, msg);
        }
    }

    public static void e(String from, String msg) {
        LogHelper.Logger.logWithTag(from, PREFIX + msg);
    }
}
