/*
 * Decides once, when DebugFlag loads, whether verbose network logging is on for its tag; any error
 * leaves it off.
 */
package com.ss.union.game.sdk.http;

import android.util.Log;

class NetLogConfig {
    static class DebugFlag {
        static boolean enabled = false;

        static {
            try {
                enabled = Log.isLoggable("V_GAME_NET", Log.VERBOSE);
            } catch (Throwable err) {
                enabled = false;
            }
        }
    }

}
