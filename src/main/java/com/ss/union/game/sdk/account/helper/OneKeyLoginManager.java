/*
 * Wraps the one-key login service in a lazily created singleton that gets the service once, in its
 * constructor. login asks the service for an auth token and passes the result to the caller,
 * unless the calling activity is gone or finishing. fetchPhoneInfo asks for the masked phone
 * number with a 3000 ms timeout on the main looper. The timedOut flag, which the timeout runnable
 * and the service callbacks share, makes sure only one of them reports. A successful fetch stores
 * the secure phone and network type for the getters. release cancels and drops the service and
 * clears the singleton, so the next getInstance builds a fresh one.
 */
package com.ss.union.game.sdk.account.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.platform.OnekeyLoginAdapter;
import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper.Logger;

import java.lang.ref.WeakReference;

/**
 * 一键登录管理类
 *
 */
public class OneKeyLoginManager {

    /**
     * 一键登录service没有成功初始化
     */
    private static final String ERROR_SERVICE_NOT_INIT = "10002";

    /**
     * Delay in milliseconds before fetchPhoneInfo gives up and reports onTimeout.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * Set only by a successful fetchPhoneInfo and null until then. Later calls do not clear it.
     */
    private String securePhone;

    private String netType;

    /**
     * 是否超时,如果超时了,则不再回调了
     */
    private volatile boolean timedOut = false;

    /**
     * Volatile, so that double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile OneKeyLoginManager instance;

    private IOnekeyLoginService oneKeyService;


    /**
     * The service can come back null. When it does, login and fetchPhoneInfo fail at once with
     * ERROR_SERVICE_NOT_INIT.
     */
    private OneKeyLoginManager() {
        oneKeyService = AuthorizeFramework.getService(IOnekeyLoginService.class);
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取注册 & 登陆请求 token 并登录
     */
    public void login(final Activity activity, final IOneKeyLoginCallBack callback) {
        // Failing early here means no adapter is built and no request is sent.
        if (oneKeyService == null) {
            callback.onFail(ERROR_SERVICE_NOT_INIT, "一键登录service没有成功初始化");
            return;
        }
        // The weak reference keeps a pending login from holding the activity in memory.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        OnekeyLoginAdapter callBackAdapter = new OnekeyLoginAdapter(activity) {
            @Override
            public void onLoginError(AuthorizeErrorResponse error) {
                logLoginError(error);
                // When the activity is gone, the error is only logged and the caller gets no
                // callback at all.
                if (isActivityGone()) {
                    return;
                }

                callback.onFail(error.platformErrorCode, error.platformErrorMsg);
            }

            boolean isActivityGone() {
                return activityRef.get() == null || activityRef.get().isFinishing();
            }


            @Override
            public void onLoginSuccess(LoginByTicketResponse loginByTicketResponse) {
                Logger.log("fun_account 帐号", "一键登录成功: ");
                // A success that arrives after the activity finished is dropped in the same way.
                if (isActivityGone()) {
                    return;
                }

                callback.onSuccess(loginByTicketResponse);
            }

        };
        oneKeyService.getAuthToken(callBackAdapter);
    }


    /**
     * Returns 0 for null or for any text that is not an int, such as "abc", so 0 cannot be told
     * apart from a real "0".
     */
    public static int parseIntSafe(String codeStr) {
        try {
            return Integer.parseInt(codeStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A non-empty message is shown as it is. Otherwise the text comes from the code, so -14 shows
     * the ss_error_network_timeout string followed by "(-14)".
     */
    public static void showError(int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastManager.getInstance().show(errorMsg);
        } else {
            ToastManager
                    .getInstance()
                    .show(ContextHolder.getContext().getResources().getString(getErrorMessageRes(errorCode)) +
                            "(" + errorCode + ")");
        }
    }

    /**
     * Codes not listed here, including positive ones, all fall back to ss_error_unknown.
     */
    public static int getErrorMessageRes(int errorCode) {
        switch (errorCode) {
            case -13:
                return ResourceUtils.getStringId("ss_error_connect_timeout");
            case -14:
                return ResourceUtils.getStringId("ss_error_network_timeout");
            case -16:
                return ResourceUtils.getStringId("ss_error_server_error");
            case -17:
                return ResourceUtils.getStringId("ss_error_api_error");
            case -15:
                return ResourceUtils.getStringId("ss_error_network_error");
            case -19:
                return ResourceUtils.getStringId("ss_error_service_unavailable");
            case -12:
                return ResourceUtils.getStringId("game_sdk_network_error_tips");
            default:
                return ResourceUtils.getStringId("ss_error_unknown");
        }
    }


    private void logLoginError(AuthorizeErrorResponse errResponse) {
        try {
            Logger.log("fun_account 帐号", "=============一键登录失败=================>");
            Logger.log("fun_account 帐号", "code=" + errResponse.platformErrorCode + ",msg=" + errResponse.platformErrorMsg);
            Logger.log("fun_account 帐号", "<============一键登录失败==================");
        } catch (Throwable throwable) {
            //ignore
        }
    }

    public void fetchPhoneInfo(final IAuthorizeCallBack callBack) {
        // The flag is reset for each call, so a timeout from an earlier call does not block this
        // one.
        timedOut = false;
        // Using the main looper makes the timeout and onTimeout run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (oneKeyService == null) {
            callBack.onFail(ERROR_SERVICE_NOT_INIT, "一键登录service没有成功初始化");
            return;
        }
        // The timeout is posted before the request starts, so a request that never answers still
        // ends in onTimeout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before onTimeout so that any later service callback returns
                // without reporting.
                timedOut = true;
                callBack.onTimeout();
                try {
                    oneKeyService.cancel();
                } catch (Throwable t) {
                    //ignore
                }
            }
        }, TIMEOUT_MS);
        AuthorizeCallback mobileCallback = new AuthorizeCallback() {

            @Override
            public void onError(AuthorizeErrorResponse errorResponse) {
                if (timedOut) {//已超时，直接忽略
                    return;
                }
                // Passing null clears the pending timeout. This handler belongs only to this call,
                // so nothing else is removed.
                handler.removeCallbacksAndMessages(null);
                callBack.onFail(errorResponse.platformErrorCode, errorResponse.platformErrorMsg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (timedOut) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                // The secure phone and network type are stored before onSuccess, so the getters
                // already see them inside the callback.
                securePhone = bundle.getString("security_phone");
                netType = bundle.getString("net_type");
                callBack.onSuccess(securePhone, netType);
            }
        };
        oneKeyService.getPhoneInfo(mobileCallback);
    }

    /**
     * After this call the old reference is unusable because its service is null. Callers must go
     * back through getInstance.
     */
    public void release() {
        if (oneKeyService != null) {
            oneKeyService.cancel();
            oneKeyService = null;
        }
        instance = null;
    }

    public String getSecurePhone() {
        return securePhone;
    }

    public String getNetType() {
        return netType;
    }


    /**
     * Both null and "" become "", so the result is never null.
     */
    public static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Masks the middle four of eleven digits, so "12345678901" becomes "123****8901". Input with
     * no such run comes back unchanged, and null, after the exception is caught, comes back as
     * null.
     */
    public static String maskPhone(String phone) {
        try {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            //ignore
        }
        return phone;
    }
}
