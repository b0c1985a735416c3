/*
 * Wraps the account server endpoints as static asynchronous calls. Login calls build a PostRequest
 * for an ApiPaths URL and fill its parameters from the app id, the device id and the user stored
 * in AccountStorage. They hand the reply to createLoginCallback, which turns the response's data
 * object into a User for a LoginCallback. Close, query and unbind use their own response handlers
 * and report events through AccountEvents. Douyin login first exchanges an auth code with the
 * platform account library and only then calls the server login.
 */
package com.ss.union.game.sdk.account.request;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountApi {
    /**
     * 构建公共请求参数
     *
     * @param type      请求类型（BIND/NORMAL）
     * @param loginType 登录方式
     */
    public static Map<String, String> buildCommonParams(String type, SdkConstants.LoginType loginType) {
        // With no stored user, token and open_id stay empty strings rather than absent, so the
        // server always receives both keys.
        String token = "";
        String openId = "";
        User user = AccountStorage.getUser();
        if (user != null) {
            token = user.token;
            openId = user.open_id;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("login_type", loginType.getLabel());
        params.put("app_id", AppIdManager.getAppId());
        params.put("device_id", AppLogManager.getInstance().getDid());
        params.put("token", token);
        params.put("open_id", openId);
        // These boolean settings are sent as the strings true or false.
        params.put("need_ohayoo_logo", String.valueOf(SdkSettings.AppInfoConfig.isOhayooProduct()));
        params.put("need_ohayoo_nickname", String.valueOf(SdkSettings.AccountConfig.isNickNameSystemSwitch()));
        return params;
    }

    /**
     * 通用登录接口
     */
    public static void loginWithType(int type, SdkConstants.LoginType loginType, final LoginCallback callback) {
        // type passes through toApiTypeName, so 2 becomes BIND and any other value NORMAL;
        // loginType supplies login_type.
        PostRequest request = HttpClient.post(ApiPaths.PASSPORT_AUTHORIZED_LOGIN);
        request.getParams().putAll(buildCommonParams(toApiTypeName(type), loginType));
        request.postJsonAsync(createLoginCallback(callback));
    }
    /**
     * 云手机方式登录接口
     *
     * @param type     登录类型（login/bind）
     * @param callback 回调
     */
    public static void cloudPhoneLogin(int type, final LoginCallback callback) {
        // Uses the same endpoint and parameters as loginWithType, with login_type fixed to the
        // cloud phone type.
        String nameType = toApiTypeName(type);
        Map<String, String> params = buildCommonParams(nameType, SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE);
        PostRequest request = HttpClient.post(ApiPaths.PASSPORT_AUTHORIZED_LOGIN);
        request.getParams().putAll(params);
        request.postJsonAsync(createLoginCallback(callback));
    }

    /**
     * 关闭账号接口
     */
    public static void closeAccount(final ICloseAccountCallback closeCallback) {
        // The request event is reported before the call is sent; success or failure is reported
        // later in the handler.
        AccountEvents.reportLogoffRequest(AccountStorage.getLoginType());
        PostRequest postRequest = ((PostRequest)
                HttpClient.post(ApiPaths.ACCOUNT_CLOSE)
                        .putParam("app_id", AppIdManager.getAppId())
                        .putParam("open_id", AccountStorage.getLastOpenId())
                        .putParam("login_token", AccountStorage.getToken()));
        // An error passes the response code and message to the callback after the failure event. A
        // null callback is allowed for every outcome.
        postRequest.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onError(now, response2);
                AccountEvents.reportLogoffFailure(AccountStorage.getLoginType());
                if (closeCallback != null) {
                    closeCallback.onFail(response2.getCode(), response2.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onSuccess(now, response2);
                // On success the stored login is cleared, as for a logout. This happens before the
                // callback runs and whether or not a callback was given.
                AccountEvents.reportLogoffSuccess(AccountStorage.getLoginType());
                //直接当登出处理
                AccountStorage.clearLoginInfo();

                if (closeCallback != null) {
                    JSONObject data = response2.data;
                    // The message is read from the top-level response object, not from a nested
                    // data object as the other handlers do.
                    String message = data.optString("message");
                    closeCallback.onSuccess(message);
                }
            }
        });
    }

    /**
     * 查询账号信息接口
     */
    public static void queryAccountInfo(final IQueryAccountInfoCallback queryCallback) {
        // This request carries the package name in addition to the app id, last open id and token
        // that close and unbind send.
        PostRequest postRequest = ((PostRequest)
                HttpClient.post(ApiPaths.ACCOUNT_INFO)
                        .putParam("app_id", AppIdManager.getAppId())
                        .putParam("package", AppNameUtils.getPackageName())
                        .putParam("open_id", AccountStorage.getLastOpenId())
                        .putParam("login_token", AccountStorage.getToken()));
        // Failures pass the response code and message through unchanged.
        postRequest.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onError(now, response2);
                if (queryCallback != null) {
                    queryCallback.onFail(response2.getCode(), response2.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onSuccess(now, response2);
                if (queryCallback != null) {
                    // The nested data object is merged with local app info by AppInfoHelper before
                    // being passed on as a JSON string.
                    JSONObject data = AppInfoHelper.insertAppInfoToJsonObject(response2.data.optJSONObject("data"));
                    queryCallback.onQuerySuccess(data.toString());
                }
            }
        });
    }

    /**
     * 解绑账号
     *
     * @param unbindCallback 解绑账号回调
     */
    public static void unbindAccount(final IUnbindAccountCallback unbindCallback) {
        // Unbind reports its events under the Douyin names and sends the same three parameters as
        // closeAccount.
        AccountEvents.reportDouyinUnbindRequest();
        PostRequest postRequest = ((PostRequest)
                HttpClient.post(ApiPaths.ACCOUNT_UNBIND)
                        .putParam("app_id", AppIdManager.getAppId())
                        .putParam("open_id", AccountStorage.getLastOpenId())
                        .putParam("login_token", AccountStorage.getToken()));
        postRequest.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onError(now, response2);
                AccountEvents.reportDouyinUnbindFailure();
                if (unbindCallback != null) {
                    unbindCallback.onFail(response2.getCode(), response2.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onSuccess(now, response2);
                AccountEvents.reportDouyinUnbindSuccess();
                if (unbindCallback != null) {
                    // A reply without a data object is reported as failure 10007 even though the
                    // request itself succeeded. With a data object, the parsed user replaces the
                    // stored user before onUnbindSuccess.
                    JSONObject data = response2.data.optJSONObject("data");
                    if (data != null) {
                        //解绑成功
                        User user = User.parseUser(data);
                        AccountStorage.saveUser(user);
                        unbindCallback.onUnbindSuccess(user);
                    } else {
                        unbindCallback.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }

    /**
     * 游客登录
     */
    public static void guestLogin(final LoginCallback callback) {
        ((PostRequest) HttpClient.post(ApiPaths.GUEST_LOGIN)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("bd_did", AppLogManager.getInstance().getDid())
        ).postJsonAsync(createLoginCallback(callback));
    }

    /**
     * 抖音登录
     *
     * @param authCode 授权码
     * @param type     登录类型
     * @param callback 回调
     */
    public static void douyinLogin(String authCode, int type, final LoginCallback callback) {
        // Runs in two steps. First the platform library exchanges authCode under the Douyin
        // platform app id. Only if that reports success does loginWithType ask the server to log
        // in with the Douyin login type. The library's user reply is not forwarded, so the server
        // login works only from buildCommonParams.
        BDAccountDelegate.createPlatformAPI(ContextHolder.getContext())
                .ssoWithAuthCodeLogin(AppIdManager.getDouyinPlatformAppId(), "aweme_v2", authCode, 0L, null, new AbsApiCall() {
            @Override
            public void onResponse(BaseApiResponse apiResponse) {
                handleUserResponse((UserApiResponse) apiResponse);
            }

            // The cast in onResponse expects the library to pass a UserApiResponse for this call.
            public void handleUserResponse(UserApiResponse apiResponse) {
                if (apiResponse != null && apiResponse.success) {
                    //抖音授权成功后请求服务端登录
                    AccountApi.loginWithType(type, SdkConstants.LoginType.LOGIN_TYPE_DY, callback);
                } else {
                    //抖音授权失败
                    if (callback != null) {
                        // Platform failures pass the library's error code and message straight to
                        // the callback.
                        callback.onFail(apiResponse.error, apiResponse.errorMsg);
                    }
                }
            }
        });
    }

    /**
     * token自动登录
     */
    public static void tokenAutoLogin(String lastLoginToken, final LoginCallback callback) {
        // Only the saved token and the device id are sent, with no app id, unlike the other login
        // requests.
        PostRequest request = HttpClient.post(ApiPaths.AUTO_LOGIN);
        request.putParam("login_token", lastLoginToken);
        request.putParam("bd_did", AppLogManager.getInstance().getDid());

        request.postJsonAsync(createLoginCallback(callback));
    }

    /**
     * 手机号验证码登录接口
     *
     * @param phoneNumber 手机号
     * @param code        短信验证码
     * @param type        登录类型（login/bind）
     * @param callback    回调
     */
    public static void phoneCodeLogin(String phoneNumber, String code, int type, final LoginCallback callback) {
        // Unlike the passport login, this request does not use buildCommonParams, so login_type
        // and the ohayoo flags are not sent.
        String nameType = toApiTypeName(type);
        PostRequest request = (PostRequest) HttpClient.post(ApiPaths.PREAUTH_LOGIN)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("device_id", AppLogManager.getInstance().getDid())
                .putParam("telephone", phoneNumber)
                .putParam("code", code)
                .putParam("type", nameType);

        // open_id and token are added only when a stored user exists, so a first login sends
        // neither key. buildCommonParams, by contrast, sends empty strings.
        User user = AccountStorage.getUser();
        if (user != null) {
            request.putParam("open_id", user.open_id);
            request.putParam("token", user.token);
        }
        request.postJsonAsync(createLoginCallback(callback));
    }

    /**
     * 登陆回调Callback，统一处理成功/失败情况
     */
    public static ResponseCallback<JSONObject, PostRequest> createLoginCallback(LoginCallback callback) {
        // Shared login handler. An error passes the response code and message through, and a
        // success without a data object becomes failure 10007. With a null callback the request is
        // still sent but its reply is ignored.
        return new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onError(now, response2);
                if (callback != null) {
                    callback.onFail(response2.getCode(), response2.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest now, NetResponse2<JSONObject, PostRequest> response2) {
                super.onSuccess(now, response2);
                if (callback != null) {
                    JSONObject data = response2.data.optJSONObject("data");
                    if (data != null) {
                        // User.parseUser builds the user from the data object. This handler does
                        // not store it, so saving is left to whoever receives onSuccess.
                        User user = User.parseUser(data);
                        callback.onSuccess(user);
                    } else {
                        callback.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        };
    }

    /**
     * 通过 登录类型 获取登录类型字符串
     */
    private static String toApiTypeName(int loginType) {
        String str;
        // Only 2 maps to BIND. Every other value, including 0 or a negative, maps to NORMAL; for
        // example, 1 gives NORMAL.
        if (loginType == 2) {
            str = "BIND";
        } else {
            str = "NORMAL";
        }
        return str;
    }
}
