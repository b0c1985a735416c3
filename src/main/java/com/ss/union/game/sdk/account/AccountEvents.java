/*
 * Builds analytics events for the launch, login, logoff and unbind flows and hands them to
 * EventTracker. Most report methods make a fresh HashMap of string parameters, fill it from their
 * arguments and constants, and pass it with an event name to EventTracker.reportMap. The scene
 * methods instead call EventTracker.EventLogger with a tag, label and value, choosing the label
 * from the integer scene constants. No state is kept between calls, so the methods can run in any
 * order. The logoff reporters share getLogoffType to turn an account type label into an optional
 * logoff_type parameter.
 */
package com.ss.union.game.sdk.account;

import android.text.TextUtils;

import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AccountEvents {
    public static final String LAUNCH_EVENT_NAME = "ohayoo_sdk_launch";
    public static final String LAUNCH_CLICK = "launch_click";
    public static final String LAUNCH_STATUS = "launch_status";
    public static final String LAUNCH_RESULT = "launch_result";
    public static final String LAUNCH_ERROR = "launch_error";
    public static final String LAUNCH_SHOW = "launch_show";
    public static final String CLIENT_SUCCESS = "client_success";
    public static final String CLIENT_FAIL = "client_fail";
    public static final String USER_AGREEMENT = "user_agreement";
    public static final String ACQUIRE_PHONE = "acquire_phone";
    public static final String PHONE_LOGIN_CLICK = "phone_login_click";
    public static final String RESEND_SMS_CODE = "resend_sms_verification_code";
    public static final String SMS_CODE_BACK_BUTTON = "verification_code_back_button";
    public static final String PHONE_PRIVACY = "phone_privacy";
    public static final String PHONE_NEXT_STEP = "phone_next_step";
    public static final String PHONE_BACK_BUTTON = "phone_back_button";
    public static final String OTHER_LOGIN_CLICK = "other_login_click";
    public static final String SMS_CODE_WINDOW_SHOW = "show_sms_verification_code_window";
    public static final String GUEST_TYPE = "GUEST";
    public static final String TOUTIAO_AUTH_TYPE = "TOUTIAO_AUTH";
    public static final String DOUYIN_AUTH_TYPE = "DOUYIN_AUTH";
    public static final String CLOUD_MOBILE_TYPE = "APP_CLOUD_MOBILE";
    public static final String MOBILE_PHONE_TYPE = "mobile_phone";
    public static final String GUEST_LOGIN_TYPE = "guest";
    public static final String DOUYIN_LOGIN_TYPE = "douyin";
    public static final String AUTO_MODE = "auto";
    public static final String MANUAL_MODE = "manual";
    public static final String RESULT_CODE_KEY = "result_code";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_MSG_KEY = "error_msg";
    public static final String OPERATOR_CERTIFICATION = "operator_certification";
    public static final String CLICK_OPERATOR_SERVICE_TERMS = "click_operator_service_terms";
    public static final String USER_CLICK_OPERATOR_SERVICE_TERMS = "user_click_operator_service_terms";
    public static final String VISITOR_BIND = "visitor_bind";
    public static final String SWITCH_ACCOUNT_TAG = "switch_account";
    public static final String WINDOW_SHOW = "window_show";
    public static final String WINDOW_SHOW_NORMAL = "window_show_normal";
    public static final String WINDOW_SHOW_BIND = "window_show_bind";
    public static final String SHOW_LOGIN_TIPS = "show_login_tips";
    public static final String WINDOW_SHOW_SWITCH = "window_show_switch";
    public static final String PHONE_CLICK_LOGIN = "phone_click_login";
    public static final String SWITCH_SUCCESS = "switch_success";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String SWITCH_FAIL = "switch_fail";
    public static final String LOGIN_FAIL = "login_fail";
    public static final String LOGIN_TAG = "login";
    public static final String PHONE_BIND_LOGIN = "phone_bind_login";
    public static final String WELCOME_TIPS = "welcome_tips";
    public static final String PHONE_SWITCH_LOGIN = "phone_switch_login";
    public static final String CLICK_CLOSE_BUTTON = "click_close_button";
    public static final String CLICK_LOGIN = "click_login";
    public static final String CLICK_BIND = "click_bind";
    public static final String CLICK_BUTTON_EVENT = "click_button";
    public static final String BIND_SUCCESS = "bind_success";
    public static final String BIND_FAIL = "bind_fail";
    public static final String LOGIN_RESULT = "login_result";
    public static final String SWITCH_ACCOUNT_EVENT = "switch_account";
    public static final String AUTO_LOGIN_MODE = "auto";
    public static final String MANUAL_LOGIN_MODE = "manual";
    public static final String NEW_AUTO_LOGIN = "new_auto_login";
    public static final String CLICK_BUTTON_ACTION = "click_button";
    /**
     * These event names are private, so logoff and unbind events can only be sent through the
     * report methods below.
     */
    private static final String LOGOFF_EVENT_NAME = "ohayoo_sdk_logoff";
    private static final String DOUYIN_UNBIND_EVENT_NAME = "ohayoo_sdk_douyinUnbind";

    /**
     * 登录框场景类型
     */
    public static final int SCENE_LOGIN_BOX = 1;
    /**
     * 引导绑场景类型
     */
    public static final int SCENE_GUEST_BINDING = 2;
    /**
     * 切换账号场景类型
     */
    public static final int SCENE_SWITCH_ACCOUNT = 3;
    /**
     * Scene values 4 to 6 match no branch in the scene reporters: reportOtherAccountLogin then
     * logs nothing, and reportCloseButtonClick logs an empty action.
     */
    public static final int SCENE_TYPE_4 = 4;
    public static final int SCENE_TYPE_5 = 5;
    public static final int SCENE_TYPE_6 = 6;

    /**
     * Sends the event with an empty parameter map, so it carries only its name.
     */
    public static void reportVisitorLoginRequest() {
        EventTracker.reportMap("vr_event_login_request", new HashMap<String, String>());
    }

    /**
     * Launch show, click, status and result events all use LAUNCH_EVENT_NAME; only the keys in the
     * map tell them apart.
     */
    public static void reportLaunchShow(String launchShow) {
        Map<String, String> extra = new HashMap<>();
        extra.put(AccountEvents.LAUNCH_SHOW, launchShow);
        EventTracker.reportMap(AccountEvents.LAUNCH_EVENT_NAME, extra);
    }

    public static void reportLaunchClick(String launchClick) {
        Map<String, String> extra = new HashMap<>();
        extra.put(AccountEvents.LAUNCH_CLICK, launchClick);
        EventTracker.reportMap(AccountEvents.LAUNCH_EVENT_NAME, extra);
    }

    /**
     * Puts the click value and the status in one map, so both keys arrive in the same launch
     * event.
     */
    public static void reportLaunchStatus(String launchClick, String launchStatus) {
        Map<String, String> extra = new HashMap<>();
        extra.put(AccountEvents.LAUNCH_CLICK, launchClick);
        extra.put(AccountEvents.LAUNCH_STATUS, launchStatus);
        EventTracker.reportMap(AccountEvents.LAUNCH_EVENT_NAME, extra);
    }

    /**
     * On success the map gets launch_result=client_success and no error key, and errorCode is
     * ignored. On failure it gets client_fail plus launch_error as the code's decimal text, so
     * -1004 is sent as "-1004".
     */
    public static void reportLaunchResult(String launchStatus, boolean isSuccess, int errorCode) {
        Map<String, String> extra = new HashMap<>();
        extra.put(AccountEvents.LAUNCH_STATUS, launchStatus);
        if (isSuccess) {
            extra.put(AccountEvents.LAUNCH_RESULT, AccountEvents.CLIENT_SUCCESS);
        } else {
            extra.put(AccountEvents.LAUNCH_RESULT, AccountEvents.CLIENT_FAIL);
            extra.put(AccountEvents.LAUNCH_ERROR, errorCode + "");
        }
        EventTracker.reportMap(AccountEvents.LAUNCH_EVENT_NAME, extra);
    }

    /**
     * Picks the label from the scene: 1 gives login_box_login, 2 gives guest_binding_login and 3
     * gives scene_switch_account_login. Each is sent under click_login_other_account with action
     * as the value. Any other sceneType falls through every branch, and nothing is logged.
     */
    public static void reportOtherAccountLogin(int sceneType, String action) {
        if (sceneType == SCENE_LOGIN_BOX) {
            EventTracker.EventLogger.logEventWithValue(
                    "click_login_other_account",
                    "login_box_login",
                    action
            );
        } else if (sceneType == SCENE_GUEST_BINDING) {
            EventTracker.EventLogger.logEventWithValue(
                    "click_login_other_account",
                    "guest_binding_login",
                    action
            );
        } else if (sceneType == SCENE_SWITCH_ACCOUNT) {
            EventTracker.EventLogger.logEventWithValue(
                    "click_login_other_account",
                    "scene_switch_account_login",
                    action
            );
        }
    }

    /**
     * Unlike reportOtherAccountLogin, this always logs. An unmatched sceneType leaves action as
     * the empty string, and click_close_button is still sent with it.
     */
    public static void reportCloseButtonClick(int sceneType) {
        String action = "";
        if (sceneType == SCENE_LOGIN_BOX) {
            action = "login_box_close_window";
        } else if (sceneType == SCENE_GUEST_BINDING) {
            action = "guest_binding_close_window";
        } else if (sceneType == SCENE_SWITCH_ACCOUNT) {
            action = "scene_switch_account_close_window";
        }

        EventTracker.EventLogger.logEvent(
                AccountEvents.CLICK_CLOSE_BUTTON,
                action
        );
    }

    /**
     * errorMsg becomes the label of the acquire_phone event, and the value is the literal
     * "success" or "fail".
     */
    public static void reportResult(String errorMsg, boolean isSuccess) {
        EventTracker.EventLogger.logEventWithValue(
                AccountEvents.ACQUIRE_PHONE,
                errorMsg,
                isSuccess ? "success" : "fail"
        );
    }

    /**
     * Puts the app name from AppNameUtils under logoff_request. It adds logoff_type only when
     * getLogoffType recognizes accountType, so an unknown or null type gives an event without that
     * key.
     */
    public static void reportLogoffRequest(String accountType) {
        Map<String, String> extra = new HashMap<>();
        String logoffType;
        String label = AppNameUtils.getAppName();
        extra.put("logoff_request", label);
        logoffType = getLogoffType(accountType);
        if (!TextUtils.isEmpty(logoffType)) {
            extra.put("logoff_type", logoffType);
        }
        EventTracker.reportMap(LOGOFF_EVENT_NAME, extra);
    }

    /**
     * Same pattern as the logoff request: the app name is the value of douyinUnbind_request under
     * the unbind event name.
     */
    public static void reportDouyinUnbindRequest() {
        Map<String, String> extra = new HashMap<>();
        extra.put("douyinUnbind_request", AppNameUtils.getAppName());
        EventTracker.reportMap(DOUYIN_UNBIND_EVENT_NAME, extra);
    }

    /**
     * Success and failure share reportLogoff and differ only in the logoff_result string.
     */
    public static void reportLogoffSuccess(String accountType) {
        reportLogoff(accountType, "logoff_success");
    }

    public static void reportLogoffFailure(String accountType) {
        reportLogoff(accountType, "logoff_fail");
    }

    /**
     * Unbind results carry no account type, so the map holds only the douyinUnbind_result key.
     */
    public static void reportDouyinUnbindSuccess() {
        Map<String, String> extra = new HashMap<>();
        extra.put("douyinUnbind_result", "douyinUnbind_success");
        EventTracker.reportMap(DOUYIN_UNBIND_EVENT_NAME, extra);
    }

    public static void reportDouyinUnbindFailure() {
        Map<String, String> extra = new HashMap<>();
        extra.put("douyinUnbind_result", "douyinUnbind_fail");
        EventTracker.reportMap(DOUYIN_UNBIND_EVENT_NAME, extra);
    }

    /**
     * Compares accountType with the labels of three SdkConstants.LoginType entries. The label sits
     * on the left of equals, so a null accountType fails every test instead of throwing. Returns
     * null when nothing matches, which callers check with TextUtils.isEmpty before adding the key.
     */
    private static String getLogoffType(String accountType) {
        String logoffType = null;
        if (SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel().equals(accountType)) {
            logoffType = "mobile_phone_logoff";
        } else if (SdkConstants.LoginType.LOGIN_TYPE_GUEST.getLabel().equals(accountType)) {
            logoffType = "guest_logoff";
        } else if (SdkConstants.LoginType.LOGIN_TYPE_DY.getLabel().equals(accountType)) {
            logoffType = "douyin_logoff";
        }
        return logoffType;
    }

    /**
     * Shared body for both logoff outcomes; unlike reportLogoffRequest, it does not include the
     * app name.
     */
    private static void reportLogoff(String accountType, String result) {
        Map<String, String> extra = new HashMap<>();
        String logoffType;
        extra.put("logoff_result", result);
        logoffType = getLogoffType(accountType);
        if (!TextUtils.isEmpty(logoffType)) {
            extra.put("logoff_type", logoffType);
        }
        EventTracker.reportMap(LOGOFF_EVENT_NAME, extra);
    }
}
