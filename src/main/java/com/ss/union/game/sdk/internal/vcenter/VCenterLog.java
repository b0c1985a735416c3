/*
 * Debug logging helpers under the VCenter tag, with nested classes that prefix messages with a
 * sub-area tag. Info and debug methods all go to Logger.debug.
 */
package com.ss.union.game.sdk.internal.vcenter;

import com.ss.union.game.sdk.util.LogHelper.Logger;

public class VCenterLog {

    private static final String TAG = "VCenter";

    public static void logDebug(String msg) {
        Logger.debug(TAG, msg);
    }

    public static void logKeyValueDebug(String key, String value) {
        // Key and value are joined with a colon, so "status" and "ok" log as "status:ok".
        Logger.debug(TAG, key + ":" + value);
    }

    public static void logInfo(String msg) {
        Logger.debug(TAG, msg);
    }

    public static void logKeyValueInfo(String key, String value) {
        Logger.debug(TAG, key + ":" + value);
    }

    /**
     * Passes its own tag as the key, so logDebug("start") logs "V_PAY:start" under VCenter.
     */
    public static class PayLog {
        private static final String TAG = "V_PAY";

        public static void logDebug(String msg) {
            VCenterLog.logKeyValueDebug(TAG, msg);
        }

        public static void logInfo(String msg) {
            VCenterLog.logKeyValueInfo(TAG, msg);
        }


    }

    /**
     * Same pattern with the V_Account prefix.
     */
    public static class AccountLog {
        private static final String TAG = "V_Account";

        public static void logDebug(String msg) {
            VCenterLog.logKeyValueDebug(TAG, msg);
        }

        public static void logInfo(String msg) {
            VCenterLog.logKeyValueInfo(TAG, msg);
        }


    }



    /**
     * Same pattern with the V_UniversalCmd prefix.
     */
    public static class UniversalCmdLog {
        private static final String TAG = "V_UniversalCmd";

        public static void logDebug(String msg) {
            VCenterLog.logKeyValueDebug(TAG, msg);
        }

        public static void logInfo(String msg) {
            VCenterLog.logKeyValueInfo(TAG, msg);
        }

    }
}
