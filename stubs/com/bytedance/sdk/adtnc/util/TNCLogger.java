// Stand-in for the TNC SDK's logger.
package com.bytedance.sdk.adtnc.util;

import android.util.Log;

import java.util.Arrays;

public class TNCLogger {
    public static void log(String tag, String method, Object... values) {
        Log.d("TNC", tag + "." + method + " " + Arrays.toString(values));
    }
}
