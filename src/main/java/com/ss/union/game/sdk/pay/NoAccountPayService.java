/*
 * Runs a pay request that needs no logged-in account. Each tryPayNoAccount overload logs the
 * request and wraps the caller's callback so every result is also logged. It then validates the
 * fields and gets an order payload, either signed here from separate fields or taken unchanged
 * from the caller's JSON. startNativePay throttles repeated taps, checks the payload, app id and
 * device id, and asks GalaxyOrderApi to create an order. On success NoAccountPayFragment shows the
 * returned cashier page, whose result flows back through the wrapped callback. The one INSTANCE
 * holds one lastClickTime, so the throttle applies across both overloads and all callers.
 */
package com.ss.union.game.sdk.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.utils.PaySignUtils;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

public class NoAccountPayService implements IPayNoAccountService {
    /**
     * Throttle window in milliseconds, used by isRepeatedClick.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;
    /**
     * Shared instance handed out by PayNoAccountManager; its lastClickTime is state shared by
     * every caller.
     */
    static final NoAccountPayService INSTANCE = new NoAccountPayService();
    /**
     * Time of the last accepted attempt from System.currentTimeMillis; starting at zero makes the
     * first attempt always pass the throttle.
     */
    private long lastClickTime = 0;

    @Override
    public String generateSignNoAccount(
            @NonNull String cpUserId,
            @NonNull String orderNo,
            @NonNull String subject,
            String orderAmount,
            @NonNull String notifyUrl,
            @NonNull String serverId,
            String extraData,
            long channelId,
            int gameId,
            String signType,
            String payKey
    ) {
        // orderAmount is concatenated with an empty string, so a null amount reaches generateSign
        // as the text "null" rather than as null.
        return PaySignUtils.generateSign(cpUserId, orderNo, subject, "" + orderAmount, notifyUrl, serverId, extraData, channelId,
                gameId, signType, "MD5");
    }

    /**
     * Reads total_amount from a JSON object string and falls back to 0 when the key is absent or
     * not numeric, or when the text is null or not valid JSON, since every throwable is swallowed.
     */
    private long parseTotalAmount(String orderAmount) {
        long totalAmount = 0L;
        try {
            JSONObject jsonObject = new JSONObject(orderAmount);
            totalAmount = jsonObject.optLong("total_amount", 0);
        } catch (Throwable ignore) {
        }
        return totalAmount;
    }

    @Override
    public void tryPayNoAccount(
            @NonNull String cpUserId,
            @NonNull String orderNo,
            @NonNull String subject,
            long totalAmount,
            @NonNull String totalFee,
            @NonNull String serverId,
            String extraData,
            long channelId,
            int gameId,
            String periodEndTime,
            final LGPayCallback callback
    ) {
        // The request events are logged before the null-callback check, so a call without a
        // callback still counts as a request but never gets a result.
        LogHelper.e("no account pay start 1");
        PayEventLogger.logPayRequestToIap(SdkSettings.AppInfoConfig.getAppName());
        PayEventLogger.VrPayEventLogger.logPayRequest(false, true);
        PayEventLogger.logPayRequest(false, totalAmount);
        if (callback == null) {
            LogHelper.e("no account pay callback cannot be null");
            return;
        }

        final long amount = totalAmount;
        // All later outcomes go through this wrapper, which logs each result with the amount
        // before forwarding it unchanged to the caller.
        LGPayCallback wrapCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String message) {
                LogHelper.e("no account pay result: code = " + code + " msg = " + message);
                PayEventLogger.logPayResult(false, amount, code, message);
                callback.onPayResult(code, message);
            }
        };

        /*
         * 1. check parameter
         * */
        boolean invalid = validatePayParams(cpUserId, orderNo, subject, totalAmount, totalFee,
                SdkSettings.PayKeyConfig.getPayKey(), true, wrapCallback);
        // validatePayParams has already reported the reason to the caller, so only the
        // create-order failure event is logged here; verifyPayKey is true on this path, so a
        // missing configured pay key fails.
        if (invalid) {
            PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
            return;
        }

        /*
         * 2. generate sign info
         * */
        String payParam = PaySignUtils.generateSign(cpUserId, orderNo, subject,
                totalAmount + "", totalFee, serverId, extraData, channelId, gameId,
                periodEndTime, "MD5");
        // An empty signed string means signing failed; the failure is reported here, so
        // startNativePay is never reached with an empty payload from this overload.
        if (TextUtils.isEmpty(payParam)) {
            wrapCallback.onPayResult(PayResultCode.CODE_PARAM_ERROR, "生成签名信息失败，请检查参数");
            PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
            return;
        }


        /*
         * 3. create order and pay
         * */
        startNativePay(cpUserId, payParam, wrapCallback);
    }

    /**
     * On this path payJson is forwarded unchanged as the order payload and no signing is done; its
     * fields are read only for validation and logging. Unlike the field-based overload, the amount
     * request event is logged only after validation passes.
     */
    @Override
    public void tryPayNoAccount(String payJson, final LGPayCallback callback) {
        LogHelper.e("no account pay start 2");
        PayEventLogger.logPayRequestToIap(SdkSettings.AppInfoConfig.getAppName());
        PayEventLogger.VrPayEventLogger.logPayRequest(false, false);

        if (callback == null) {
            LogHelper.e("no account pay callback cannot be null");
            return;
        }

        // Reparses payJson on each result to recover total_amount for the log; a parse error only
        // skips the log line, and the caller is still notified.
        LGPayCallback wrapCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String message) {
                LogHelper.e("no account pay result: code = " + code + " msg = " + message);
                try {
                    JSONObject jsonObject = new JSONObject(payJson);
                    PayEventLogger.logPayResult(false, jsonObject.optLong("total_amount"), code, message);
                } catch (Throwable ignore) {
                }
                callback.onPayResult(code, message);
            }
        };

        // Declared outside the try so it is still in scope for startNativePay. optString gives an
        // empty string for a missing key and optLong gives 0, so absent fields fail validation
        // instead of throwing.
        String cpUserId = null;
        try {
            JSONObject jsonObject = new JSONObject(payJson);
            cpUserId = jsonObject.optString("cp_user_id");
            /*
             * 1. check parameter
             * */
            boolean invalid = validatePayParams(cpUserId,
                    jsonObject.optString("order_no"),
                    jsonObject.optString("subject"),
                    jsonObject.optLong("total_amount"),
                    jsonObject.optString("notify_url"),
                    null, false, wrapCallback);
            // The pay key is not required here (verifyPayKey is false), and notify_url is checked
            // through the totalFee slot.
            if (invalid) {
                PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
                return;
            }
            PayEventLogger.logPayRequest(false, jsonObject.optLong("total_amount"));
        } catch (JSONException e) {
            // Only malformed JSON reaches this catch; it reports CODE_PARAM_ERROR and stops before
            // any order is created.
            e.printStackTrace();
            wrapCallback.onPayResult(PayResultCode.CODE_PARAM_ERROR, "支付请求参数解析失败，请检查参数");
            PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
            return;
        }

        /*
         * 2. create order and pay
         * */
        startNativePay(cpUserId, payJson, wrapCallback);
    }

    /**
     * Shared tail of both overloads. A call within MIN_CLICK_INTERVAL of the last accepted one
     * returns with no callback at all: after an accepted call at t=1000, a call at t=1500 is
     * dropped and one at t=2000 passes. The throttle runs before the prerequisite checks, so an
     * attempt that then fails those checks still restarts the window.
     */
    private void startNativePay(String cpUserId, String payParam, LGPayCallback callback) {
        if (isRepeatedClick()) return;

        /*
         * 1. check prerequisites
         * */
        if (checkOrderPrerequisites(payParam, callback)) return;

        /*
         * 2. create order and pay
         * */
        String appId = AppIdManager.getAppId();
        // appId and did are read again here after checkOrderPrerequisites has found both
        // non-empty.
        String did = AppLogManager.getInstance().getDid();
        createOrderAndPay(appId, cpUserId, did, payParam, callback);

    }

    /**
     * On failure, the order API's own code and message go straight to the callback. On success,
     * the SDK order number is logged and the cashier page opens with the order's URL, number and
     * wxRefer plus cpUserId; the page's result is forwarded as is.
     */
    private void createOrderAndPay(String appId, String cpUserId, String did, String payParam, final LGPayCallback callback) {
        LogHelper.e("pay checkoutNativePayMode start");
        LogHelper.e("pay createOrder start");
        GalaxyOrderApi.createGalaxyOrder(
                appId,
                did,
                payParam,
                new CreateOrderCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        LogHelper.e("pay createOrder fail code " + code + " msg " + message);
                        callback.onPayResult(code, message);
                    }

                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        PayEventLogger.logCreatedSdkOrderNo(orderInfo.orderNo);
                        LogHelper.e("pay createOrder success " + orderInfo.cashDeskH5Url);
                        NoAccountPayFragment.show(
                                orderInfo.cashDeskH5Url,
                                orderInfo.orderNo,
                                orderInfo.wxRefer,
                                cpUserId,
                                new LGPayCallback() {
                                    @Override
                                    public void onPayResult(int code, String message) {
                                        callback.onPayResult(code, message);
                                    }
                                });
                    }
                });
    }

    /**
     * A repeat returns true without updating lastClickTime, so the window counts from the last
     * accepted call and not from the last attempt. With taps every 600 ms, those at 0, 1200 and
     * 2400 pass and those at 600 and 1800 are dropped.
     */
    private boolean isRepeatedClick() {
        if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true when the order must not go ahead, after reporting CODE_PARAM_ERROR and logging
     * the failure; a null callback stops it with no report. The start event is logged before the
     * checks, so a failed check logs a start followed by a failure. app_id is tested before
     * device_id, so only the first missing one is named.
     */
    private boolean checkOrderPrerequisites(String payParam, LGPayCallback callback) {
        if (callback == null) return true;
        PayEventLogger.logCreateOrderStart();
        if (TextUtils.isEmpty(payParam)) {
            callback.onPayResult(PayResultCode.CODE_PARAM_ERROR, "生成签名信息失败，请检查参数");
            PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
            return true;
        }

        // 检查 AppId
        String appId = AppIdManager.getAppId();

        // 检查 Did
        String did = AppLogManager.getInstance().getDid();
        String missParamName = null;

        if (TextUtils.isEmpty(appId)) {
            missParamName = "app_id";
        } else if (TextUtils.isEmpty(did)) {
            missParamName = "device_id";
        }

        if (!TextUtils.isEmpty(missParamName)) {
            callback.onPayResult(PayResultCode.CODE_PARAM_ERROR, String.format("创建订单参数 %s 获取失败,请稍后重试.", missParamName));
            PayEventLogger.logCreateOrderFail(PayResultCode.CODE_PARAM_ERROR);
            return true;
        }

        return false;
    }

    /**
     * Returns true on failure after reporting it; a null callback fails with no report. The SDK
     * initialization check comes first and reports -204 rather than CODE_PARAM_ERROR. The field
     * checks stop at the first problem, in this order: cp_user_id, order_no, subject, totalFee,
     * pay key (only when verifyPayKey is set), then amount. The amount must be positive, so zero
     * or a missing JSON amount fails.
     */
    private boolean validatePayParams(String cpUserId, String orderNo, String subject, long totalAmount,
                                      String totalFee, String payKey, boolean verifyPayKey, LGPayCallback callback) {
        if (callback == null) {
            return true;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }
        String errorMessage = null;
        if (TextUtils.isEmpty(cpUserId)) {
            errorMessage = "cp_user_id 不能为空";
        } else if (TextUtils.isEmpty(orderNo)) {
            errorMessage = "order_no 不能为空";
        } else if (TextUtils.isEmpty(subject)) {
            errorMessage = "subject 不能为空";
        } else if (TextUtils.isEmpty(totalFee)) {
            errorMessage = "notify_url 不能为空";
        } else if (verifyPayKey && TextUtils.isEmpty(payKey)) {
            errorMessage = "pay_key 不能为空";
        } else if (totalAmount <= 0) {
            errorMessage = "支付金额必须大于 0";
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            callback.onPayResult(PayResultCode.CODE_PARAM_ERROR,
                    String.format("支付请求参数检查 %s，请稍后重试。", errorMessage));
            return true;
        }
        return false;
    }
}
