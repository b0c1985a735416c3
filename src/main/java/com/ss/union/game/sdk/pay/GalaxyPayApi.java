/*
 * Wraps the light-game payment endpoints: checking whether the user may pay, checking the coin
 * balance, paying with Galaxy coins, and creating and querying ordinary trade orders. Every
 * request method posts JSON asynchronously through HttpClient and reports through an anonymous
 * ResponseCallback. Its onError and onSuccess only cast and forward to typed helpers, which run
 * the base handling first and then notify the caller's listener, which may be null. Most requests
 * read the user id and token from AccountStorage at the moment the request is built. Only the
 * Galaxy pay call shows a toast, through showPayToast, and it does so on both outcomes.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;

import org.json.JSONObject;

public class GalaxyPayApi {
    /**
     * 检测当前用户是否可支付
     */
    public static void checkCanBePaid(long totalAmount, final LGPaySupportCallback listener) {
        // total_amount is sent as text, e.g. 600 becomes "600", together with the package name,
        // the device id from AppLogManager and the stored user id and token.
        HttpClient.post(PayUrls.CAN_BE_PAID)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("package", AppNameUtils.getPackageName())
                .putParam("user_id", AccountStorage.getLastOpenId())
                .putParam("bd_did", AppLogManager.getInstance().getDid())
                .putParam("token", AccountStorage.getToken())
                .putParam("total_amount", String.valueOf(totalAmount))
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    // A transport or server failure passes the server's code and message through
                    // unchanged.
                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        if (listener != null) {
                            listener.onResponse(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            // Starts as false, so a missing data block, a missing flag or any
                            // parse exception all end in the -1 branch.
                            boolean canBePaid = false;
                            try {
                                JSONObject data = response.data.getJSONObject("data");
                                canBePaid = data.optBoolean("can_be_paid", false);
                            } catch (Throwable e2) {
                                // do nothing
                            }
                            // Only an explicit true gives code 0. Every other outcome falls into
                            // -1 with a generic retry message, so a caller cannot tell a refusal
                            // from a malformed reply.
                            if (canBePaid) {
                                listener.onResponse(0, "当前用户可支付");
                            } else {
                                listener.onResponse(-1, "服务端错误,请稍后重试");
                            }
                        }
                    }

                });
    }

    /**
     * 支付接口
     */
    public static void payWithGalaxy(String externalOrderPayload, final LGPayCallback listener) {
        // Sends only the stored user id, the token and the payload; success is decided by reaching
        // onSuccess, not by any field in the reply.
        HttpClient.post(PayUrls.GALAXY_PAY_ORDER)
                .putParam("user_id", AccountStorage.getLastOpenId())
                .putParam("token", AccountStorage.getToken())
                .putParam("external_order_payload", externalOrderPayload)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    // The failure toast is shown after the listener is notified, whether or not a
                    // listener was given.
                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        if (listener != null) {
                            listener.onPayResult(response.getCode(), response.getMessage());
                        }
                        showPayToast(false);
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            try {
                                // optJSONObject returns null when data is absent, so the optString
                                // call that follows throws, the catch reports 102, and no success
                                // toast appears.
                                JSONObject data = response.data.optJSONObject("data");
                                LogHelper.e("pay decreaseGalaxy success order_no =" + data.optString("order_no"));
                                // Success is reported as soon as data is read; the order number is
                                // only logged.
                                listener.onPayResult(0, "支付成功");
                                showPayToast(true);
                            } catch (Throwable e2) {
                                listener.onPayResult(102, "订单查询结果解析出错: " + e2.getMessage());
                            }
                        } else {
                            // Without a listener nothing is parsed, so the success toast is shown
                            // for any response that reaches onSuccess.
                            showPayToast(true);
                        }
                    }

                });
    }

    /**
     * 检查阅币 余额是否充裕
     */
    public static void checkGalaxySupport(String productId, String subject, long totalAmount, final LGPayGalaxySupportCallback listener) {
        // Unlike checkCanBePaid, this call sends the user as open_id and passes the amount through
        // putLong instead of converting it to text.
        HttpClient.post(PayUrls.GALAXY_PAY_INFO)
                .putParam("open_id", AccountStorage.getLastOpenId())
                .putParam("token", AccountStorage.getToken())
                .putParam("product_id", productId)
                .putParam("subject", subject)
                .putLong("total_amount", totalAmount)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        if (listener != null) {
                            listener.onResponse(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            // The zero defaults mean a partial reply, such as enough=true with no
                            // money field, reports a balance of 0.
                            boolean enough = false;
                            int bean = 0;
                            int cost = 0;
                            try {
                                JSONObject data = response.data.optJSONObject("data");
                                enough = data.optBoolean("enough", false);
                                bean = data.optInt("money", 0);
                                cost = data.optInt("cost", 0);
                            } catch (Throwable e2) {
                                // do nothing
                            }
                            // When the balance is enough, the listener gets money and cost through
                            // onSupport. Otherwise it gets onResponse with the response's own code
                            // and a fixed insufficient-balance message, which also covers replies
                            // that could not be parsed.
                            if (enough) {
                                listener.onSupport(bean, cost);
                            } else {
                                listener.onResponse(response.getCode(), "余额不足");
                            }
                        }
                    }

                });
    }

    /**
     * Same flow as createGalaxyOrder in GalaxyOrderApi, but against the light-game endpoint, with
     * the user id and token supplied by the caller instead of read from storage.
     */
    public static void createOrder(String appId, String openId, String token, String bdDid, String externalPayload, final CreateOrderCallback listener) {
        HttpClient.post(PayUrls.CREATE_ORDER)
                .putParam("app_id", appId)
                .putParam("user_id", openId)
                .putParam("token", token)
                .putParam("bd_did", bdDid)
                .putParam("external_order_payload", externalPayload)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    // Failure cases are logged as 0 for an empty message, as 1 with the server
                    // code when the request failed, and as 3 with 106 otherwise.
                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        if (listener != null) {
                            listener.onFailure(response.getCode(), response.getMessage());
                        }
                        if (TextUtils.isEmpty(response.message)) {
                            PayEventLogger.logCreateOrderFail(106, 0);
                        } else if (response.isRequestFailed()) {
                            PayEventLogger.logCreateOrderFail(response.getCode(), 1);
                        } else {
                            PayEventLogger.logCreateOrderFail(106, 3);
                        }
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        OrderInfo orderInfo = OrderInfo.parse(response.data.optJSONObject("data"));

                        // An empty or null order number fails with 106 and log case 2 even though
                        // the request itself succeeded.
                        if (TextUtils.isEmpty(orderInfo.orderNo)) {
                            if (listener != null) {
                                listener.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                            }
                            PayEventLogger.logCreateOrderFail(106, 2);
                        } else {
                            if (listener != null) {
                                listener.onSuccess(orderInfo);
                            }
                            PayEventLogger.logCreateOrderSuccess();
                        }
                    }
                });
    }

    /**
     * Identifies the user by the stored user id and token, not by a caller-supplied id.
     */
    public static void queryOrderStatus(String orderNo, final LGPayCallback listener) {
        HttpClient.post(PayUrls.ORDER_STATUS)
                .putParam("type", "CLIENT")
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("user_id", AccountStorage.getLastOpenId())
                .putParam("token", AccountStorage.getToken())
                .putParam("order_no", orderNo)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        if (listener != null) {
                            listener.onPayResult(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            try {
                                // Missing data makes getJSONObject throw, which is reported as
                                // 102. PAID maps to 0, and any other trade_status, including an
                                // empty one, maps to 104 with the status as the message.
                                JSONObject data = response.data.getJSONObject("data");
                                String tradeStatus = data.optString("trade_status");
                                if ("PAID".equals(tradeStatus)) {
                                    listener.onPayResult(0, "支付成功");
                                } else {
                                    listener.onPayResult(104, tradeStatus);
                                }
                            } catch (Throwable e2) {
                                listener.onPayResult(102, "订单查询结果解析出错: " + e2.getMessage());
                            }
                        }
                    }

                });
    }

    /**
     * Builds a custom toast on the current top activity. The success layout gets its text from a
     * string resource; in the failure layout, views looked up by name get an icon and a text. Any
     * exception thrown while building or showing the toast is swallowed, so a toast problem never
     * reaches the payment callbacks.
     */
    private static void showPayToast(boolean success) {
        try {
            View toastView;
            if (success) {
                String toastContent = ResourceUtils.getString2("lg_pay_galaxy_toast_success");
                toastView = View.inflate(ActivityUtils.getTopActivity(), ResourceUtils.getLayoutId("lg_pay_galaxy_toast_pay_success"), null);
                TextView text = toastView.findViewById(ResourceUtils.getViewId("lg_pag_galaxy_toast_textview"));
                text.setText(toastContent);
            } else {
                toastView = View.inflate(ActivityUtils.getTopActivity(), ResourceUtils.getLayoutId("lg_pay_galaxy_toast_fail"), null);
                ImageView ivIcon = toastView.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
                TextView content = toastView.findViewById(ResourceUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
                ivIcon.setImageResource(ResourceUtils.getDrawableId("lg_pay_galaxy_toast_fail_image"));
                content.setText(ResourceUtils.getString2("lg_pay_galaxy_toast_fail"));
            }
            // A fixed text is passed to the builder together with the custom view.
            ToastManager.getInstance().show(new ToastManager.Builder().setView(toastView).setText("placeHolder"));
        } catch (Throwable e2) {

        }
    }
}
