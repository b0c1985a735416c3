/*
 * Sends two Galaxy trade requests asynchronously: one creates an order from an external payload,
 * and the other polls an order's trade status. Each method builds a POST with HttpClient, attaches
 * its parameters and passes an anonymous ResponseCallback to postJsonAsync, so it returns before
 * any result arrives. The callback's onError and onSuccess each forward to a typed helper. That
 * helper runs the base ResponseCallback handling first and then reports to the caller's listener,
 * which may be null. Order creation also records its outcome through PayEventLogger.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.settings.AppIdManager;

import org.json.JSONObject;

public class GalaxyOrderApi {

    /**
     * Success depends on the order number, not only on the request succeeding: a response that
     * arrives but carries no order number is reported as failure code 106.
     */
    public static void createGalaxyOrder(String appId, String bdDid, String externalPayload, final CreateOrderCallback listener) {
        HttpClient.post(PayUrls.GALAXY_CREATE_ORDER)
                .putParam("app_id", appId)
                .putParam("bd_did", bdDid)
                .putParam("external_order_payload", externalPayload)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        // Failure path: the raw response is cast to its typed form and handled by
                        // handleSuccess.
                        handleSuccess((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleResponse((PostRequest) request, response);
                    }

                    // The listener gets the server's code and message. The second
                    // logCreateOrderFail argument separates the cases: 0 when the message is null
                    // or empty, 1 when the request itself failed (logged with its own code), and 3
                    // with code 106 otherwise.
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
                        // The data object of the payload is parsed into OrderInfo, and the outcome
                        // turns on whether its orderNo is null or empty.
                        OrderInfo orderInfo = OrderInfo.parse(response.data.optJSONObject("data"));

                        if (TextUtils.isEmpty(orderInfo.orderNo)) {
                            if (listener != null) {
                                listener.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                            }
                            // Logged as case 2, distinct from the three failure cases of the error
                            // path.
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
     * The app id comes from AppIdManager, not from the caller, and the user is identified by
     * cpUserId.
     */
    public static void queryGalaxyOrderStatus(String orderNo, String cpUserId, final LGPayCallback listener) {
        HttpClient.post(PayUrls.GALAXY_ORDER_STATUS)
                .putParam("type", "CLIENT")
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("cp_user_id", cpUserId)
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
                                // getJSONObject throws if data is absent or is not an object, so a
                                // missing block lands in the catch and is reported as 102 with the
                                // exception message.
                                JSONObject data = response.data.getJSONObject("data");
                                String tradeStatus = data.optString("trade_status");
                                // Only the exact string PAID counts as paid and gives code 0. Any
                                // other status, e.g. UNPAID, comes back as code 104 with the
                                // status as the message, and a missing field gives 104 with an
                                // empty message.
                                if ("PAID".equals(tradeStatus)) {
                                    listener.onPayResult(0, "支付成功");
                                } else {
                                    listener.onPayResult(104, tradeStatus);
                                }
                            } catch (Throwable e) {
                                listener.onPayResult(102, "订单查询结果解析出错: " + e.getMessage());
                            }
                        }
                    }

                });
    }
}
