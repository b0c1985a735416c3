// Stand-in for the sign-in SDK's factory of its APIs. Its calls go to the host's server (passport
// paths) through the host's network hook, on a worker thread, and answer on the main thread.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.bdturing.a_2;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BDAccountDelegate {
    /** Error code of the server when a captcha must be passed first. */
    public static final int ERROR_NEED_CAPTCHA = 1105;
    private static final Executor WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JSONObject settings = new JSONObject();

    public interface Answer {
        void onAnswer(BaseApiResponse response, JSONObject data);
    }

    /** Posts params to a passport path; response.success or error/errorMsg from the envelope. */
    public static void post(final String path, final Map<String, String> params, final BaseApiResponse response,
                            final Answer answer) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    TTAccountConfig config = TTAccountInit.getConfig();
                    params.put("device_id", AppLog.getDid());
                    String base = System.getProperty("lg.sdk.host", "https://" + config.host());
                    JSONObject body = new JSONObject(config.getNetwork().executePost(0, base + path, params));
                    data = body.optJSONObject("data");
                    response.success = "success".equals(body.optString("message"));
                    if (!response.success) {
                        response.error = data != null ? data.optInt("error_code", -1) : -1;
                        response.errorMsg = data != null ? data.optString("error_msg") : body.toString();
                    }
                } catch (Exception e) {
                    response.error = -15;
                    response.errorMsg = String.valueOf(e.getMessage());
                }
                final JSONObject answerData = data;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(response, answerData);
                    }
                });
            }
        });
    }

    public static IBDAccountAPI createBDAccountApi(Context context) {
        return new IBDAccountAPI() {
            @Override
            public void sendCode(String mobile, String captcha, int scene, final SendCodeCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("type", String.valueOf(scene));
                String ticket = captcha != null ? captcha : a_2.b().takeTicket();
                if (ticket != null) {
                    params.put("captcha", ticket);
                }
                final MobileApiResponse<SendCodeQueryObj> response = new MobileApiResponse<>();
                response.mobileObj = new SendCodeQueryObj();
                post("/passport/mobile/send_code/v1/", params, response, new Answer() {
                    @Override
                    public void onAnswer(BaseApiResponse answered, JSONObject data) {
                        response.mobileObj.mError = response.error;
                        response.mobileObj.mErrorMsg = response.errorMsg;
                        if (response.success) {
                            response.mobileObj.mResendTime = data != null ? data.optInt("retry_time") : 0;
                            callback.onSuccess(response);
                        } else if (response.error == ERROR_NEED_CAPTCHA) {
                            callback.onNeedSecureCaptcha(response);
                        } else {
                            callback.onError(response, response.error);
                        }
                    }
                });
            }

            @Override
            public void quickLogin(final String mobile, String code, String captcha, final QuickLoginCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                final MobileApiResponse<QuickLoginQueryObj> response = new MobileApiResponse<>();
                response.mobileObj = new QuickLoginQueryObj();
                post("/passport/mobile/sms_login/", params, response, new Answer() {
                    @Override
                    public void onAnswer(BaseApiResponse answered, JSONObject data) {
                        if (response.success) {
                            response.mobileObj.mMobile = mobile;
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response, response.error);
                        }
                    }
                });
            }
        };
    }

    public static IBDAccountPlatformAPI createPlatformAPI(Context context) {
        return new IBDAccountPlatformAPI() {
            @Override
            public void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                                             Map<String, String> extra, final AbsApiCall call) {
                Map<String, String> params = new HashMap<>();
                if (extra != null) {
                    params.putAll(extra);
                }
                params.put("platform_app_id", platformAppId);
                params.put("platform", platform);
                params.put("code", authCode);
                final UserApiResponse response = new UserApiResponse();
                post("/passport/auth/login/", params, response, new Answer() {
                    @Override
                    public void onAnswer(BaseApiResponse answered, JSONObject data) {
                        response.user = data;
                        call.onResponse(response);
                    }
                });
            }
        };
    }

    /** The settings the host gave (per carrier: cm_config, cu_config, ct_config). */
    public static JSONObject getSettings() {
        return settings;
    }

    public static IAccountSettingsService getSettingsInstance(Context context) {
        return new IAccountSettingsService() {
            @Override
            public void updateSettings(JSONObject json) {
                settings = json != null ? json : new JSONObject();
            }
        };
    }
}
