/*
 * Guards arguments by logging the given message through LogHelper and then throwing an
 * IllegalArgumentException that carries the same message.
 */
package com.ss.union.game.sdk.util;

import android.text.TextUtils;

public class ArgChecks {
    public static void checkNotNull(Object arg, String errorMsg) {
        if (arg == null) {
            LogHelper.Logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Null and "" fail here, but a whitespace-only string such as " " passes.
     */
    public static void checkNotEmpty(String arg, String errorMsg) {
        if (TextUtils.isEmpty(arg)) {
            LogHelper.Logger.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
    }
}
