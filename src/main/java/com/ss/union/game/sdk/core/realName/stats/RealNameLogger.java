/*
 * Sends real-name analytics through two EventTracker channels. One is a positional reporter taking
 * a source, a cause, content, a status and a numeric last field; the other sends keyed events
 * under the realname category. Verification codes are translated through a fixed table before
 * being sent. The window-close report takes its rule from either the account or the device
 * real-name configuration, depending on the login mode.
 */
package com.ss.union.game.sdk.core.realName.stats;

import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public class RealNameLogger {
    public static final String REALNAME_WINDOW_LOGIN_ZHUDONG = "realname_window_login_zhudong";
    public static final String REALNAME_WINDOW_LOGIN_BEIDONG = "realname_window_login_beidong";
    public static final String REALNAME_WINDOW_LOGIN_NONTOURIST = "realname_window_login_nontourist";
    private static final String EVENT_WINDOW_SHOW = "window_show";
    private static final String EVENT_WINDOW_CLOSE_OR_NOT = "window_close_or_not";
    private static final String EVENT_CLICK_BUTTON = "click_button";
    private static final String EVENT_VERIFY_REAL_NAME = "verify_real_name";
    private static final String EVENT_REAL_NAME_WINDOW = "real_name_window";
    private static final String EVENT_REAL_NAME_WINDOW_CLOSE_OR_NOT = "real_name_window_close_or_not";
    private static final String EVENT_CLICK_SUBMIT_REAL_NAME = "click_submit_real_name";
    private static final String EVENT_CLICK_CLOSE_REAL_NAME_WINDOW = "click_close_real_name_window";
    private static final String EVENT_REAL_NAME_RESULT = "real_name_result";
    public static final String REALNAME_SHOW = "realname_show";
    public static final String CATEGORY_REALNAME = "ohayoo_sdk_realname";
    public static final String REALNAME_RESULT = "realname_result";
    public static final String REALNAME_SUCCESS = "realname_success";
    public static final String REALNAME_FAIL = "realname_fail";
    public static final String REALNAME_STATUS = "realname_status";
    public static final String REALNAME_ERROR = "realname_error";
    public static final String REALNAME_CHOSE_ZHUDONG = "realname_chose_zhudong";
    public static final String REALNAME_LOGIN_ZHUDONG = "realname_login_zhudong";
    public static final String REALNAME_WINDOW_ZHUDONG = "realname_window_zhudong";
    public static final String REALNAME_CHOSE_BEIDONG = "realname_chose_beidong";
    public static final String REALNAME_LOGIN_BEIDONG = "realname_login_beidong";
    public static final String REALNAME_WINDOW_BEIDONG = "realname_window_beidong";
    public static final String ADULT = "adult";
    public static final String MINOR = "minor";
    public static final String MINOR_WINDOW = "minor_window";
    public static final String ADULT_WINDOW = "adult_window";
    /**
     * Translates codes 100 to 109 into report values 1 to 8, with 105, 106 and 107 all sending 6.
     * Callers must pass a code from this range: any other code gets null from the map, which
     * cannot be unboxed into the long argument.
     */
    private static Map<Integer, Integer> ERROR_CODE_MAP = new HashMap<>();
    static {
        ERROR_CODE_MAP.put(100, 1);
        ERROR_CODE_MAP.put(101, 2);
        ERROR_CODE_MAP.put(102, 3);
        ERROR_CODE_MAP.put(103, 4);
        ERROR_CODE_MAP.put(104, 5);
        ERROR_CODE_MAP.put(105, 6);
        ERROR_CODE_MAP.put(106, 6);
        ERROR_CODE_MAP.put(107, 6);
        ERROR_CODE_MAP.put(108, 7);
        ERROR_CODE_MAP.put(109, 8);
    }

    /**
     * Passes all five values straight to EventTracker.EventLogger in the same order.
     */
    private static void reportEvent(String from, String cause, String content, int status, long time) {
        EventTracker.EventLogger.logEventWithDuration(from, cause, content, status, time);
    }

    /**
     * Same as reportEvent, with the status fixed at 0.
     */
    private static void reportTimedEvent(String from, String cause, String content, long time) {
        EventTracker.EventLogger.logEventWithDuration(from, cause, content, 0, time);
    }

    /**
     * The mapped code goes into the last (time) field, so code 104 is sent as 5.
     */
    public static void reportCloseButtonClick(int code) {
        reportTimedEvent(EVENT_CLICK_BUTTON, EVENT_CLICK_CLOSE_REAL_NAME_WINDOW, "", ERROR_CODE_MAP.get(code));
    }


    /**
     * Reports whether the real-name window may be closed, as close or cannot_close. When a login
     * mode is set it uses the account setting with 2 in the last field; otherwise it uses the
     * device setting with 1.
     */
    public static void log() {
        String state;
        Long time;
        boolean isAccountReal = !SdkSettings.AccountConfig.isLoginModeUnset();
        if (isAccountReal) {
            state = OptionCache.GameOptionStore.AntiAddictionConfig.AccountRealNameConfig.isAccountRealNameCanClose() ? "close" : "cannot_close";
            time = 2L;
        } else {
            state = OptionCache.GameOptionStore.AntiAddictionConfig.DeviceRealNameConfig.isDeviceRealNameCanClose() ? "close" : "cannot_close";
            time = 1L;
        }
        reportTimedEvent(EVENT_WINDOW_CLOSE_OR_NOT, EVENT_REAL_NAME_WINDOW_CLOSE_OR_NOT, state, time);
    }


    /**
     * Content is success or fail, the status is passed through and the code is mapped, so code 108
     * is sent as 7.
     */
    public static void reportVerifyResult(boolean isSuccess, int code, int status) {
        reportEvent(EVENT_VERIFY_REAL_NAME, EVENT_REAL_NAME_RESULT, isSuccess ? "success" : "fail", status, ERROR_CODE_MAP.get(code));
    }

    /**
     * Keyed variant: each call builds a fresh map holding the fail result and the error text and
     * sends it under the realname category.
     */
    public static void reportVerifyFailed(String errorRes) {
        Map<String, String> params = new HashMap<>();
        params.put(REALNAME_RESULT, REALNAME_FAIL);
        params.put(REALNAME_ERROR, errorRes);
        EventTracker.reportMap(CATEGORY_REALNAME, params);
    }

    public static void reportVerifySuccess(String stats) {
        Map<String, String> params = new HashMap<>();
        params.put(REALNAME_RESULT, REALNAME_SUCCESS);
        params.put(REALNAME_STATUS, stats);
        EventTracker.reportMap(CATEGORY_REALNAME, params);
    }

    /**
     * Sends one realname_show entry that holds the caller's key.
     */
    public static void reportWindowShow(String key) {
        Map<String, String> params = new HashMap<>();
        params.put(REALNAME_SHOW, key);
        EventTracker.reportMap(CATEGORY_REALNAME, params);
    }
}
