/*
 * Sends redemption-code analytics events, each as a string map under one event name,
 * "ohayoo_sdk_code". The request event carries the app name, and each result event carries a
 * result tag plus a stringified error code on failure. Each method is static, builds a fresh map
 * and keeps no state.
 */
package com.ss.union.game.sdk.redemptionCode.report;

import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public class RedemptionCodeReporter {

    /**
     * Equal to the literal event name that every method passes to EventTracker.
     */
    private static final String SDK_EVENT_NAME = "ohayoo_sdk_code";

    public static final String CODE_REQUEST = "code_request";

    public static final String CODE_RESULT = "code_result";
    public static final String CODE_SUCCESS = "code_success";
    public static final String CODE_FAIL = "code_fail";

    public static final String RECEIVE_FAIL = "receive_fail";

    public static final String CODE_ERROR = "code_error";

    public static void reportRequest() {
        // The app name from settings is the value recorded under the request key.
        String code = SdkSettings.AppInfoConfig.getAppName();
        Map<String, String> map = new HashMap<>();
        map.put(CODE_REQUEST, code);

        EventTracker.reportMap("ohayoo_sdk_code", map);
    }

    public static void reportFail(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put(CODE_RESULT, CODE_FAIL);
        // The int is turned into its decimal string, so -3 is sent as "-3".
        map.put(CODE_ERROR, errorCode + "");

        EventTracker.reportMap("ohayoo_sdk_code", map);
    }

    public static void reportSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put(CODE_RESULT, CODE_SUCCESS);

        EventTracker.reportMap("ohayoo_sdk_code", map);
    }

    public static void reportReceiveFail(int errorCode) {
        Map<String, String> map = new HashMap<>();
        // Uses the same result and error keys as reportFail, but tags the failure as a receive
        // failure.
        map.put(CODE_RESULT, RECEIVE_FAIL);
        map.put(CODE_ERROR, errorCode + "");

        EventTracker.reportMap("ohayoo_sdk_code", map);
    }
}
