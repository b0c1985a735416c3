/*
 * Sends ad log messages to the shared Logger under one fixed tag.
 */
package com.ss.union.game.sdk.v.ad.util;

import com.ss.union.game.sdk.util.LogHelper.Logger;

public class AdLog {
    public static final String TAG = "摸摸鱼广告";

    public static void log(String message) {
        Logger.log(TAG, message);
    }
}
