package com.ss.union.game.sdk.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.base.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.base.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.base.request.RequestCallback;
import com.ss.union.game.sdk.common.net.http.base.response.Response;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.core.applog.AppLogHelper;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.platform.data.account.AccountInfo;
import com.ss.union.game.sdk.platform.data.app.AppConfig;

import org.json.JSONObject;

public class GalaxyPayApi {
    /**
     * 检测当前用户是否可支付
     */
    public static void checkCanBePaid(long totalAmount, final LGPaySupportCallback listener) {
        NetApi.request(PayUrls.CAN_BE_PAID)
                .addParam("app_id", AppConfig.getAppId())
                .addParam("package", AppNameUtils.getPackageName())
                .addParam("user_id", AccountInfo.getUserId())
                .addParam("bd_did", AppLogHelper.getInstance().getDeviceId())
                .addParam("token", AccountInfo.getToken())
                .addParam("total_amount", String.valueOf(totalAmount))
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
                            listener.onResponse(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            boolean canBePaid = false;
                            try {
                                JSONObject data = response.result.getJSONObject("data");
                                canBePaid = data.optBoolean("can_be_paid", false);
                            } catch (Throwable e2) {
                                // do nothing
                            }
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
        NetApi.request(PayUrls.GALAXY_PAY_ORDER)
                .addParam("user_id", AccountInfo.getUserId())
                .addParam("token", AccountInfo.getToken())
                .addParam("external_order_payload", externalOrderPayload)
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
                        showPayToast(false);
                    }

                    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            try {
                                JSONObject data = response.result.optJSONObject("data");
                                LogHelper.e("pay decreaseGalaxy success order_no =" + data.optString("order_no"));
                                listener.onPayResult(0, "支付成功");
                                showPayToast(true);
                            } catch (Throwable e2) {
                                listener.onPayResult(102, "订单查询结果解析出错: " + e2.getMessage());
                            }
                        }
                    }

                });
    }

    /**
     * 检查阅币 余额是否充裕
     */
    public static void checkGalaxySupport(String productId, String subject, long totalAmount, final LGPayGalaxySupportCallback listener) {
        NetApi.request(PayUrls.GALAXY_PAY_INFO)
                .addParam("open_id", AccountInfo.getUserId())
                .addParam("token", AccountInfo.getToken())
                .addParam("product_id", productId)
                .addParam("subject", subject)
                .addLongParam("total_amount", totalAmount)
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
                            listener.onResponse(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            boolean enough = false;
                            int bean = 0;
                            int cost = 0;
                            try {
                                JSONObject data = response.result.optJSONObject("data");
                                enough = data.optBoolean("enough", false);
                                bean = data.optInt("money", 0);
                                cost = data.optInt("cost", 0);
                            } catch (Throwable e2) {
                                // do nothing
                            }
                            if (enough) {
                                listener.onSupport(bean, cost);
                            } else {
                                listener.onResponse(response.getCode(), "余额不足");
                            }
                        }
                    }

                });
    }

    public static void createOrder(String appId, String openId, String token, String bdDid, String externalPayload, final CreateOrderCallback listener) {
        NetApi.request(PayUrls.CREATE_ORDER)
                .addParam("app_id", appId)
                .addParam("user_id", openId)
                .addParam("token", token)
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

    public static void queryOrderStatus(String orderNo, final LGPayCallback listener) {
        NetApi.request(PayUrls.ORDER_STATUS)
                .addParam("type", "CLIENT")
                .addParam("app_id", AppConfig.getAppId())
                .addParam("user_id", AccountInfo.getUserId())
                .addParam("token", AccountInfo.getToken())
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
                            } catch (Throwable e2) {
                                listener.onPayResult(102, "订单查询结果解析出错: " + e2.getMessage());
                            }
                        }
                    }

                });
    }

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
            ToastManager.getInstance().show(new ToastManager.Builder().setView(toastView).setText("placeHolder"));
        } catch (Throwable e2) {

        }
    }
}
