package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.base.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.base.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.base.request.RequestCallback;
import com.ss.union.game.sdk.common.net.http.base.response.Response;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.platform.data.app.AppConfig;

import org.json.JSONObject;

public class GalaxyOrderApi {

    public static void createGalaxyOrder(String appId, String bdDid, String externalPayload, final CreateOrderCallback listener) {
        NetApi.request(PayUrls.GALAXY_CREATE_ORDER)
                .addParam("app_id", appId)
                .addParam("bd_did", bdDid)
                .addParam("external_order_payload", externalPayload)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onFailure(BaseRequest request, Response response) {
                        handleSuccess((JsonRequest) request, response);
                    }

                    @Override
                    public void onSuccess(BaseRequest request, Response response) {
                        handleResponse((JsonRequest) request, response);
                    }

                    public void handleSuccess(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onFailure(request, response);
                        if (listener != null) {
                            listener.onFailure(response.getCode(), response.getMessage());
                        }
                        if (TextUtils.isEmpty(response.responseBody)) {
                            PayEventLogger.logCreateOrderFail(106, 0);
                        } else if (response.isNetError()) {
                            PayEventLogger.logCreateOrderFail(response.getCode(), 1);
                        } else {
                            PayEventLogger.logCreateOrderFail(106, 3);
                        }
                    }

                    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onSuccess(request, response);
                        OrderInfo orderInfo = OrderInfo.fromJson(response.result.optJSONObject("data"));

                        if (TextUtils.isEmpty(orderInfo.orderNo)) {
                            listener.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                            PayEventLogger.logCreateOrderFail(106, 2);
                        } else {
                            listener.onSuccess(orderInfo);
                            PayEventLogger.logCreateOrderSuccess();
                        }
                    }
                });
    }

    public static void queryGalaxyOrderStatus(String orderNo, String cpUserId, final LGPayCallback listener) {
        NetApi.request(PayUrls.GALAXY_ORDER_STATUS)
                .addParam("type", "CLIENT")
                .addParam("app_id", AppConfig.getAppId())
                .addParam("cp_user_id", cpUserId)
                .addParam("order_no", orderNo)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onFailure(BaseRequest request, Response response) {
                        handleSuccess((JsonRequest) request, response);
                    }

                    @Override
                    public void onSuccess(BaseRequest request, Response response) {
                        handleResponse((JsonRequest) request, response);
                    }

                    public void handleSuccess(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onFailure(request, response);
                        if (listener != null) {
                            listener.onPayResult(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            try {
                                JSONObject data = response.result.getJSONObject("data");
                                String tradeStatus = data.optString("trade_status");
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
