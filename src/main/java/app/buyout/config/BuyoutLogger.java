/*
 * Writes buyout messages to the info log through LogHelper under the fixed BuyoutSDK tag.
 */
package app.buyout.config;

import com.ss.union.game.sdk.util.LogHelper;

public final class BuyoutLogger {
    private static final String TAG = "BuyoutSDK";

    public static void log(String message) {
        LogHelper.info(TAG, message);
    }
}
