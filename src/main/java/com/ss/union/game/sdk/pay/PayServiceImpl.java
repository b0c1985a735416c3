/*
 * Implements the SDK pay entry points: a support query, sign generation, and two pay requests, one
 * that signs parameters from separate fields and one that takes them prebuilt. Both pay requests
 * wrap the caller's callback so each reported result is logged first, validate init and login,
 * then enter checkoutPay. checkoutPay drops calls made within one second of the last accepted one,
 * checks identifiers, and chooses galaxy mode for non-guest accounts in a virtual machine, or
 * native mode otherwise. Native mode may first show an identity prompt, whose confirm re-enters
 * checkoutPay; it then creates an order and opens the cashier page. The throttle time is instance
 * state, so all calls on one instance share it.
 */
package com.ss.union.game.sdk.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.init.config.OptionCache.GameOptionStore.AntiAddictionConfig;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.settings.SdkSettings.PayKeyConfig;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.pay.utils.PaySignUtils;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements ILGPayService {

    /**
     * Shared instance whose lastPayTimeMillis is the throttle state read and written by
     * isDuplicateRequest.
     */
    static final PayServiceImpl INSTANCE = new PayServiceImpl();
    /**
     * Time of the last accepted pay request; zero lets the first call through, because the current
     * epoch time is far more than one second past zero.
     */
    private long lastPayTimeMillis = 0;
    private static final int PAY_INTERVAL_MS = 1000;

    private long parseTotalAmount(String payParams) {
        long totalAmount = 0;
        try {
            JSONObject payParamsJson = new JSONObject(payParams);
            totalAmount = payParamsJson.optLong("total_amount", 0);
        } catch (Throwable ignore) {

        }
        return totalAmount;
    }

    /**
     * Reads product_id, subject and total_amount from the signed parameters and asks GalaxyPayApi
     * whether galaxy pay can cover the order. The answer goes to a GalaxySupportCallback, which
     * either shows the galaxy screen or falls back to native mode. A JSON parse failure is only
     * printed; it leaves productId empty, so it is reported as code 103 below and nothing is
     * thrown.
     */
    private void checkoutGalaxyPayMode(LGPayCallback callback, String payParams) {
        LogHelper.e("pay checkoutGalaxyPayMode start");
        long totalAmount = 0;
        String productId = "";
        String subject = "";
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            totalAmount = jsonObject.optLong("total_amount");
            productId = jsonObject.optString("product_id");
            subject = jsonObject.optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // product_id is checked before subject, so when both are missing only the product_id
        // message reaches the caller.
        if (TextUtils.isEmpty(productId)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查product_id", productId));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查subject", subject));
            return;
        }
        GalaxyPayApi.checkGalaxySupport(productId, subject, totalAmount, new GalaxySupportCallback(this, payParams, callback));
    }

    /**
     * 开始支付
     */
    private void checkoutPay(String payParams, LGPayCallback callback) {
        //1.支付频率检查
        boolean isFrequentPay = isDuplicateRequest();
        // A throttled call returns without invoking the callback, so the caller gets no result at
        // all for it.
        if (isFrequentPay) {
            return;
        }
        //2.检查sign
        boolean isSignChecked = checkSignParams(payParams, callback);
        // checkSignParams returns true when it has stopped the request (a null callback, or an
        // error already reported), so true here means stop.
        if (isSignChecked) {
            return;
        }
        //虚拟机环境下，需要启动小鱼币
        if (VirtualMachineDetector.isInVirtualMachine() && !AccountStorage.isGuestLogin()) {
            // Galaxy mode is chosen only when running in a virtual machine and the account is not
            // a guest; every other case, including a guest in a virtual machine, goes to native
            // mode.
            checkoutGalaxyPayMode(callback, payParams);
        } else {
            // The identifiers are read at this point rather than passed in, matching how the
            // galaxy fallbacks read them before calling this method.
            checkoutNativePayMode(AppIdManager.getAppId(),
                    AccountStorage.getLastOpenId(),
                    AccountStorage.getToken(),
                    AppLogManager.getInstance().getDid(),
                    payParams,
                    callback);
        }

    }

    /**
     * Package-visible so the galaxy callbacks can fall back to it. The identity prompt may pause
     * the flow first; otherwise the order is created, and on success the cashier H5 page opens
     * with the returned URL, order number and refer value.
     */
    final void checkoutNativePayMode(String appId,
                                     String openId, String token, String did, String payParams, LGPayCallback callback) {
        LogHelper.e("pay checkoutNativePayMode start");
        //创建订单
        boolean toShowUnnamedTips = showUnnamedTipsIfNeeded(payParams, callback);
        // When the prompt is shown, the result comes later from its handlers: confirm re-runs
        // checkoutPay and cancel reports code 104.
        if (toShowUnnamedTips) {
            //游客支付确认盟未成年人警告
            return;
        }
        LogHelper.e("pay createOrder start");
        GalaxyPayApi.createOrder(appId, openId, token, did, payParams, new CreateOrderCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogHelper.e("pay createOrder fail code " + errorCode + " msg " + errorMsg);
                // These three order-failure codes show a tips screen first, and the error reaches
                // the caller only after that screen is closed, so the caller waits on the user.
                // Any other code is reported at once.
                if (61002 == errorCode
                        || 61003 == errorCode
                        || 61004 == errorCode) {
                    PayEventLogger.logPayFailShow();
                    LogHelper.e("pay  PayTipsForYoungFragment show");
                    PayTipsForYoungFragment.show(new PayTipsForYoungCallback() {
                        @Override
                        public void onClose() {
                            LogHelper.e("pay  PayTipsForYoungFragment close");
                            callback.onPayResult(errorCode, errorMsg);
                        }
                    });
                } else {
                    callback.onPayResult(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(OrderInfo orderInfo) {
                // The created order number is logged before the cashier opens, so it is recorded
                // even if the page never returns a result.
                PayEventLogger.logCreatedSdkOrderNo(orderInfo.orderNo);
                //进入支付流程
                LogHelper.e("pay createOrder success " + orderInfo.cashDeskH5Url);
                // The cashier result is passed straight through to the caller's callback; the
                // outer wrapper does the result logging.
                PayFragment.show(orderInfo.cashDeskH5Url, orderInfo.orderNo, orderInfo.wxRefer, new LGPayCallback() {
                    @Override
                    public void onPayResult(int resultCode, String msg) {
                        callback.onPayResult(resultCode, msg);
                    }
                });
            }
        });
    }

    /**
     * 整个支付流程，如果1000毫秒之内连续两次调用，则认为是重复请求
     *
     * @return true 重复请求，false不是重复请求
     */
    private boolean isDuplicateRequest() {
        long curTime = System.currentTimeMillis();
        // Example: a call at 10,500 ms after one accepted at 10,000 ms gives 500 < 1000 and is
        // rejected. A rejected call does not move lastPayTimeMillis, so the window counts from the
        // last accepted call, not the last attempt.
        if (curTime - lastPayTimeMillis < PAY_INTERVAL_MS) {
            return true;
        } else {
            lastPayTimeMillis = curTime;
            return false;
        }
    }

    /**
     * Returns true when the request must stop. The checks run in order: a null callback stops
     * without any report, an uninitialised SDK reports -204, and a missing login or stored open id
     * reports 101 and logs a create-order failure.
     */
    private boolean validatePayParams(String orderNumber,
                                      String subject,
                                      long totalAmount,
                                      String notifyUrl,
                                      String payKey,
                                      boolean validatePayKey,
                                      LGPayCallback callback) {
        if (callback == null) {
            return true;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }

        if (!AccountStorage.isLoggedIn() || TextUtils.isEmpty(AccountStorage.getLastOpenId())) {
            callback.onPayResult(101,
                    "无法支付，请登录后再调用支付");
            PayEventLogger.logCreateOrderFail(101);
            return true;
        }

        // 判断参数是否合规
        String emptyParam = "";
        if (TextUtils.isEmpty(orderNumber)) {
            emptyParam = "";
        } else if (TextUtils.isEmpty(subject)) {
            emptyParam = "";
        } else if (TextUtils.isEmpty(notifyUrl)) {
            emptyParam = "";
        } else if (validatePayKey && TextUtils.isEmpty(payKey)) {
            emptyParam = "";
        } else if (totalAmount <= 0) {
            emptyParam = "";
        }

        if (!TextUtils.isEmpty(emptyParam)) {
            callback.onPayResult(103,
                    String.format("", emptyParam));
            return true;
        }

        return false;
    }

    /**
     * Returns true to stop the flow and false to go on. A null callback stops silently; empty
     * payParams report code 103 and log a failure. Any call with a callback logs the create-order
     * start event first, so each call that passed the throttle is counted.
     */
    private boolean checkSignParams(String payParams, LGPayCallback callback) {
        if (callback == null) {
            return true;
        }
        PayEventLogger.logCreateOrderStart();
        if (TextUtils.isEmpty(payParams)) {
            callback.onPayResult(103,
                    "生成签名信息失败，请检查参数");
            PayEventLogger.logCreateOrderFail(103);
            return true;
        }

        // These are the same four identifiers that checkoutNativePayMode later receives from
        // checkoutPay.
        String appId = AppIdManager.getAppId();
        String openId = AccountStorage.getLastOpenId();
        String accessToken = AccountStorage.getToken();
        AppLogManager appLogManager = AppLogManager.getInstance();
        String did = appLogManager.getDid();

        String emptyParam = "";
        if (TextUtils.isEmpty(appId)) {
            emptyParam = "";
        } else if (TextUtils.isEmpty(openId)) {
            emptyParam = "";
        } else if (TextUtils.isEmpty(accessToken)) {
            emptyParam = "";
        } else if (TextUtils.isEmpty(did)) {
            emptyParam = "";
        }

        if (!TextUtils.isEmpty(emptyParam)) {
            callback.onPayResult(103,
                    String.format("", emptyParam));
            PayEventLogger.logCreateOrderFail(103);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the prompt was shown and the flow must pause. That happens only when pay
     * anti-addiction is on and the account's identity is not validated; in all other cases it
     * returns false at once.
     */
    private boolean showUnnamedTipsIfNeeded(String payParams, LGPayCallback callback) {
        //判断是否打开支付防沉迷
        if (AntiAddictionConfig.PayAntiAddictionConfig.isPayAntiAddictionOn()) {
            //如果未实名,弹出窗口
            if (!AccountStorage.isIdentifyValidated()) {
                PayEventLogger.logGoCertifyShow();
                LogHelper.e("pay PayTipsForUnnamedFragment show");
                PayTipsForUnnamedFragment.show(new PayTipsForUnnamedCallback() {
                    @Override
                    public void onSuccess(boolean isToPay, boolean isToPlay) {
                        // Both flags are only logged. A confirm re-runs the whole checkoutPay, so
                        // the throttle, the identifier checks and the mode choice all repeat, and
                        // the prompt appears again if identity is still not validated.
                        LogHelper.e("pay PayTipsForUnnamedFragment success isValid " + isToPay + " isAdult " + isToPlay);
                        //重新进入支付流程
                        PayServiceImpl.this.checkoutPay(payParams, callback);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.e("pay PayTipsForUnnamedFragment cancel ");
                        // Cancel ends the request with code 104 through the caller's callback.
                        callback.onPayResult(104, "");
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Signs through PaySignUtils, using the stored last open id and an empty reserved value.
     * orderTotalAmount is joined onto an empty string, so a null amount becomes the text null.
     */
    @Override
    public String generateSign(@NonNull String openId, @NonNull String externalOrderId, @NonNull String subject, String orderTotalAmount, @NonNull String orderNotifyUrl,
                               @NonNull String orderProductId, String extraDataInfo, long exchangeRate,
                               int religiousServiceMode, String religiousServiceCpid, String reserved) {
        return PaySignUtils.buildPayParams(AccountStorage.getLastOpenId(), externalOrderId,
                subject, "" + orderTotalAmount,
                orderNotifyUrl, orderProductId,
                extraDataInfo, exchangeRate, religiousServiceMode,
                religiousServiceCpid, "");
    }

    @Override
    public void queryPaySupport(final long totalAmount, final LGPaySupportCallback callback) {
        LogHelper.e("queryPaySupport start");
        // A null callback leaves nowhere to report, so the call only logs and returns.
        if (callback == null) {
            LogHelper.e("pay callback cannot be null");
            return;
        }

        //最终的回调，不管code是0还是其他值都走到这里
        final LGPaySupportCallback finalCallback = new LGPaySupportCallback() {
            @Override
            public void onResponse(int code, String msg) {
                LogHelper.e("queryPaySupport result: code = " + code + " msg = " + msg);
                callback.onResponse(code, msg);
            }
        };

        // The local checks run in order: SDK init (-204), login (101), positive amount (4). Only
        // after all three pass does GalaxyPayApi decide, and every outcome goes through
        // finalCallback so it is logged once.
        if (!VGameCore.isSdkInitSuccess()) {
            finalCallback.onResponse(-204, "SDK还未初始化完成");
            return;
        }
        if (!AccountStorage.isLoggedIn()) {
            finalCallback.onResponse(101,
                    "当前未登录，不可支付，请先登录.");
            return;
        }
        // Zero is rejected along with negative amounts.
        if (totalAmount <= 0) {
            finalCallback.onResponse(4,
                    "输入金额必须大于0");
            return;
        }
        GalaxyPayApi.checkCanBePaid(totalAmount,
                finalCallback);
    }

    /**
     * Variant for separate fields: validates them with the configured pay key required, signs them
     * with the stored last open id through PaySignUtils, and continues in checkoutPay.
     */
    @Override
    public void tryPay(@NonNull String openId,
                       @NonNull String externalOrderId,
                       final long orderTotalAmount,
                       @NonNull String subject,
                       @NonNull String orderNotifyUrl,
                       String orderProductId,
                       long tradeTime,
                       int validTime,
                       String cpUserInfo,
                       final LGPayCallback callback) {
        LogHelper.e("pay start 1");
        // The request events are logged before the null-callback check, so even a call that then
        // does nothing is counted.
        PayEventLogger.logPayRequestToIap(AppInfoConfig.getAppName());
        PayEventLogger.VrPayEventLogger.logPayRequest(true, true);
        PayEventLogger.logPayRequest(true, orderTotalAmount);
        if (callback == null) {
            LogHelper.e("pay callback cannot be null");
            return;
        }

        //最终的回调，不管code是0还是其他值都走到这里
        final LGPayCallback finalCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                LogHelper.e("pay result: code = " + code + " msg = " + msg);
                PayEventLogger.logPayResult(true, orderTotalAmount, code, msg);
                callback.onPayResult(code, msg);
            }
        };

        boolean hasParamError = validatePayParams(externalOrderId,
                subject,
                orderTotalAmount,
                orderNotifyUrl,
                PayKeyConfig.getPayKey(),
                true,
                finalCallback);
        // Create-order failure 103 is logged for any true return, including the -204 and 101
        // cases.
        if (hasParamError) {
            PayEventLogger.logCreateOrderFail(103);
            return;
        }
        String payParams = PaySignUtils.buildPayParams(AccountStorage.getLastOpenId(),
                externalOrderId,
                subject, "" + orderTotalAmount,
                orderNotifyUrl,
                orderProductId, "", tradeTime,
                validTime, cpUserInfo, "");

        // An empty signed string is reported as 103 here, before the throttle or identifier checks
        // run.
        if (TextUtils.isEmpty(payParams)) {
            finalCallback.onPayResult(103,
                    "生成签名信息失败，请检查参数");
            PayEventLogger.logCreateOrderFail(103);
            return;
        }
        checkoutPay(payParams, finalCallback);
    }

    /**
     * 使用已生成的支付参数进行支付
     *
     * @param realPayParams 支付的参数信息
     * @param callback      回调
     */
    @Override
    public void tryPay(final String realPayParams,
                       final LGPayCallback callback) {
        // Variant for prebuilt parameters: validates the order_no, subject, total_amount and
        // notify_url fields without a pay key, since the string is already signed, then continues
        // in checkoutPay with the raw string.
        LogHelper.e("pay start 2");
        PayEventLogger.logPayRequestToIap(AppInfoConfig.getAppName());
        PayEventLogger.VrPayEventLogger.logPayRequest(true, false);
        if (callback == null) {
            LogHelper.e("pay callback cannot be null");
            return;
        }

        //最终的回调，不管code是0还是其他值都走到这里
        final LGPayCallback finalCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                LogHelper.e("pay result: code = " + code + " msg = " + msg);
                try {
                    // The amount is parsed again from the raw parameters for each result; a parse
                    // failure only skips the result event, and the caller is still called.
                    JSONObject jsonObject = new JSONObject(realPayParams);
                    PayEventLogger.logPayResult(true, jsonObject.optLong("total_amount"), code, msg);
                } catch (Throwable ex) {
                    //统计参数异常，不影响流程
                }
                callback.onPayResult(code, msg);
            }
        };

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(realPayParams);
            boolean hasParamError = validatePayParams(jsonObject.optString("order_no"),
                    jsonObject.optString("subject"),
                    jsonObject.optLong("total_amount"),
                    jsonObject.optString("notify_url"),
                    null,
                    false,
                    finalCallback);
            if (hasParamError) {
                PayEventLogger.logCreateOrderFail(103);
                return;
            }
            // The request event is logged only after validation passes, unlike the fields variant,
            // which logs it first.
            PayEventLogger.logPayRequest(true, jsonObject.optLong("total_amount"));
        } catch (JSONException e) {
            // Unparseable parameters skip validation and the request event, but they still
            // continue to checkoutPay, where checkSignParams and the mode checks then handle them.
            e.printStackTrace();
        }
        checkoutPay(realPayParams, finalCallback);
    }

}
