/*
 * Static helpers that turn pay-flow milestones into analytics events through two channels. The
 * first is EventTracker, fed either plain key/value maps or calls to its EventLogger helpers. The
 * second is AppLog.onEventV3, fed a JSONObject under the single event name lg_pay_event, with an
 * action field that tells requests from results. The class keeps no state, so its methods can be
 * called in any order; NoAccountPayService calls the request, result and create-order helpers
 * around each attempt. The JSON-based methods swallow every throwable, so a logging error never
 * reaches the pay flow.
 */
package com.ss.union.game.sdk.pay;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayEventLogger {
    /**
     * Event name shared by the map-based pay request, show and click events below.
     */
    private static final String PAY_EVENT_NAME = "ohayoo_sdk_pay";
    /**
     * Event name used only for reporting the created SDK order number.
     */
    private static final String IAP_EVENT_NAME = "ohayoo_sdk_iap";

    public static void logPageShow() {
        EventTracker.EventLogger.logEvent("window_show", "cashier_desk_window");
    }

    public static void logCreateOrderFail(int code) {
        EventTracker.EventLogger.logEventWithCode("create_order_result", "client_create_order_result", "fail", code);
    }

    /**
     * Overload that also carries sdkCode, sent through logEventWithDuration rather than
     * logEventWithCode.
     */
    public static void logCreateOrderFail(int code,int sdkCode){
        EventTracker.EventLogger.logEventWithDuration("create_order_result", "client_create_order_result", "fail", code, sdkCode);
    }

    public static void logCreatedSdkOrderNo(String sdkOrderNo) {
        Map<String, String> payAf = new HashMap<>();
        payAf.put("created_sdkorderno", sdkOrderNo);
        EventTracker.reportMap(IAP_EVENT_NAME, payAf);
    }

    public static void logPayCancel(String cancel_pay_click, int code) {
        EventTracker.EventLogger.logEventWithCode("click_button", "click_cancel_pay", cancel_pay_click, code);
    }

    /**
     * pay_type is ACCOUNT or NO_ACCOUNT depending on accountPay; pay_amount is the long exactly as
     * given, with no unit conversion here.
     */
    public static void logPayRequest(boolean accountPay,long orderAmount) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "pay_request");
            obj.put("pay_type", accountPay ? "ACCOUNT" : "NO_ACCOUNT");
            obj.put("pay_amount", orderAmount);
            AppLog.onEventV3("lg_pay_event", obj);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Same event name and pay_type rule as logPayRequest, told apart by action pay_result; when
     * payMessage is null, JSONObject.put leaves pay_msg out.
     */
    public static void logPayResult(boolean accountPay, long orderAmount, int payCode, String payMessage) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "pay_result");
            obj.put("pay_type", accountPay ? "ACCOUNT" : "NO_ACCOUNT");
            obj.put("pay_amount", orderAmount);
            obj.put("pay_code", payCode);
            obj.put("pay_msg", payMessage);
            AppLog.onEventV3("lg_pay_event", obj);
        } catch (Throwable ignore) {
        }
    }

    public static void logCreateOrderStart() {
        EventTracker.EventLogger.logEvent("create_order", "call_server_create_order");
    }

    /**
     * The given app name is sent as the value of pay_request under PAY_EVENT_NAME.
     */
    public static void logPayRequestToIap(String app_name_noaccount_pay) {
        Map<String, String> payReq = new HashMap<>();
        payReq.put("pay_request", app_name_noaccount_pay);
        EventTracker.reportMap(PAY_EVENT_NAME, payReq);
    }

    /**
     * Separate from the JSON-based logPayResult: this overload sends a result label and a code
     * through EventTracker.EventLogger.
     */
    public static void logPayResult(String payResult, int code) {
        EventTracker.EventLogger.logEventWithCode("pay_result", "client_pay_result", payResult, code);

    }

    public static void logCreateOrderSuccess() {
        EventTracker.EventLogger.logEventWithValue("create_order_result", "client_create_order_result", "success");
    }

    public static void logCancelPayShow() {
        EventTracker.EventLogger.logEvent("click_button", "click_cancel_pay");
    }

    /**
     * This and each later show or click helper send a one-entry map under PAY_EVENT_NAME, keyed
     * pay_show or pay_click, with a fixed value naming the screen or button.
     */
    public static void logGoCertifyShow() {
        Map<String, String> payShow = new HashMap<>();
        payShow.put("pay_show", "go_certify_show");
        EventTracker.reportMap(PAY_EVENT_NAME, payShow);
    }

    public static void logRealnameCertifyShow() {
        Map<String, String> payShow = new HashMap<>();
        payShow.put("pay_show", "realname_certify_show");
        EventTracker.reportMap(PAY_EVENT_NAME, payShow);
    }

    public static void logPayFailShow() {
        Map<String, String> payShow = new HashMap<>();
        payShow.put("pay_show", "pay_fail_show");
        EventTracker.reportMap(PAY_EVENT_NAME, payShow);
    }

    public static void logCancelGoCertify() {
        Map<String, String> payClick = new HashMap<>();
        payClick.put("pay_click", "cancel_go_certify");
        EventTracker.reportMap(PAY_EVENT_NAME, payClick);
    }

    public static void logClickGoCertify() {
        Map<String, String> payClick = new HashMap<>();
        payClick.put("pay_click", "click_go_certify");
        EventTracker.reportMap(PAY_EVENT_NAME, payClick);
    }

    public static void logCertifyReturn() {
        Map<String, String> payClick = new HashMap<>();
        payClick.put("pay_click", "certify_return");
        EventTracker.reportMap(PAY_EVENT_NAME, payClick);
    }

    /**
     * Map-based event family with its own event names, separate from the lg_pay_event JSON events;
     * every value is sent as a string.
     */
    public static class VrPayEventLogger {
        public static void logPayRequest(boolean accountPay, boolean server) {
            Map<String, String> payParams = new HashMap<>();
            payParams.put("pay_type", accountPay ? "ACCOUNT" : "NO_ACCOUNT");
            payParams.put("pay_style", server ? "LOCAL" : "SERVER");
            EventTracker.reportMap("vr_event_pay_request", payParams);
        }

        public static void logPayResult(boolean accountPay, boolean server, long amount, int code, String msg) {
            Map<String, String> params = new HashMap<>();
            params.put("pay_type", accountPay ? "ACCOUNT" : "NO_ACCOUNT");
            params.put("pay_style", server ? "LOCAL" : "SERVER");
            // Numbers and the message are concatenated into strings, so a null msg is sent as the
            // text "null".
            params.put("pay_am", amount + "");
            params.put("pay_code", code + "");
            params.put("pay_msg", msg + "");
            EventTracker.reportMap("vr_event_pay_result", params);
        }
    }
}
