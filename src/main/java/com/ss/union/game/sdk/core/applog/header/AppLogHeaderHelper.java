/*
 * Static pass-throughs that set or remove a common header entry directly on AppLog by key; nothing
 * is kept here.
 */
package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

/**
 * AppLog 通用 header
 */
public class AppLogHeaderHelper {

    public static void setCommonHeader(String key, String value) {
        AppLog.setHeaderInfo(key, value);
    }

    public static void removeCommonHeader(String key) {
        AppLog.removeHeaderInfo(key);
    }
}
