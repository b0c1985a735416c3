/*
 * Reports guest logoff analytics through EventTracker under one event name, with logoff_type set
 * to guest_logoff on every event. The request event carries the package name, and result events
 * carry logoff_success or logoff_fail through the two public wrappers.
 */
package com.ss.union.game.sdk.logoff;

import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class LogoffReporter {
    private static final String EVENT_LOGOFF = "ohayoo_sdk_logoff";

    public static void reportLogoffRequest() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("logoff_request", AppNameUtils.getPackageName());
        hashMap.put("logoff_type", "guest_logoff");
        EventTracker.reportMap(EVENT_LOGOFF, hashMap);
    }

    private static void reportLogoffResult(String str) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("logoff_result", str);
        hashMap.put("logoff_type", "guest_logoff");
        EventTracker.reportMap(EVENT_LOGOFF, hashMap);
    }

    public static void reportLogoffSuccess() {
        reportLogoffResult("logoff_success");
    }

    public static void reportLogoffFail() {
        reportLogoffResult("logoff_fail");
    }
}
