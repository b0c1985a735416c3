/*
 * Exchanges an authorization code for a game User by posting it to one of two server endpoints. It
 * then reports the outcome twice: first to the per-call UserCallback, then to this object's own
 * UserCallback methods, which subclasses implement. requestAuthorization builds the request from
 * the app id, package name, device id and the code, and adds the stored user's open id and token
 * for type 2. The asynchronous reply is handled in handleSuccess or handleError. Each path,
 * including a request that throws before sending, ends in notifySuccess or notifyFailure, posted
 * through ThreadUtils.
 */
package com.ss.union.game.sdk.vcenter.auth;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.endpoint.HostResolver;
import com.ss.union.game.sdk.internal.vcenter.VCenterLog.AccountLog;
import com.ss.union.game.sdk.vcenter.account.callback.UserCallback;
import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;

import java.util.Objects;

import org.json.JSONObject;

public abstract class AuthorizationRequester implements UserCallback {
    private static String loginUrl = HostResolver.buildUrl("/game_sdk/light_game/galaxy/authorized_login");


    private static String bindUrl = HostResolver.buildUrl("/game_sdk/light_game/galaxy/authorized_bind");


    /**
     * Type 2 selects the bind endpoint; every other value, including 1 and 3, posts to the login
     * endpoint.
     */
    private String urlFor(int authType) {
        String url;
        if (authType == 2) {
            url = bindUrl;
        } else {
            url = loginUrl;
        }
        return url;
    }


    /**
     * The caller's callback runs first, and any exception it throws is printed and swallowed, so
     * this object's own onError still runs afterward; both calls share one posted Runnable.
     */
    private void notifyFailure(final int type, final int code, final String message, final String ext, final UserCallback userCallback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    userCallback.onError(type, code, message, ext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthorizationRequester.this.onError(type, code, message, ext);
            }
        });
    }


    /**
     * Same ordering as notifyFailure: the per-call callback first, then this object's onUserInfo.
     */
    private void notifySuccess(final int type, final User user, final UserCallback userCallback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    userCallback.onUserInfo(type, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthorizationRequester.this.onUserInfo(type, user);
            }
        });
    }


    /**
     * A null authInfo throws inside the try and is reported as a failure with code -1 rather than
     * propagating to the caller.
     */
    public final void requestAuthorization(AuthInfo authInfo, final int type, final UserCallback userCallback) {
        try {
            String url = urlFor(type);
            PostRequest postRequest = HttpClient.post(url);
            postRequest.putParam("app_id", AppIdManager.getAppId());
            postRequest.putParam("package", ContextHolder.getContext().getPackageName());
            postRequest.putParam("device_id", AppLog.getDid());
            postRequest.putParam("receipt", authInfo.getAuthorizationCode());

            // For a bind, the server also gets the current game account; if none is stored, the
            // two fields are omitted and the request still goes out.
            if (type == 2) {
                User user = AccountStorage.getUser();
                if (user != null) {
                    postRequest.putParam("game_open_id", user.open_id);
                    postRequest.putParam("game_token", user.token);
                }
            }

            postRequest.postJsonAsync(new ResponseCallback() {
                @Override
                public void onError(HttpRequest httpRequest, NetResponse2 response) {
                    PostRequest postRequest = (PostRequest) httpRequest;
                    handleError(postRequest, response);
                }

                @Override
                public void onSuccess(HttpRequest httpRequest, NetResponse2 response) {
                    PostRequest postRequest = (PostRequest) httpRequest;
                    handleSuccess(postRequest, response);
                }

                // Transport-level failures keep the response code and prefix the message; the same
                // text is passed as both message and ext.
                public void handleError(PostRequest postRequest, NetResponse2<JSONObject, PostRequest> response) {
                    notifyFailure(type, response.getCode(), "请求失败: " + response.getMessage(), "请求失败: " + response.getMessage(), userCallback);
                }

                public void handleSuccess(PostRequest postRequest, NetResponse2<JSONObject, PostRequest> response) {
                    String message = response.message;
                    User user = null;
                    // These defaults survive when the body is empty, is not JSON, lacks a message
                    // field, or says success without a data object, giving code -1 with the fixed
                    // parse-failure text.
                    int code = -1;
                    String errorMessage = "请求成功，解析成user=null";
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject messageObject = new JSONObject(response.message);
                            String messageString = messageObject.getString("message");
                            // Only the exact string success counts. For example, a body with
                            // message error, error_code 20002 and error_msg x reports code 20002
                            // with message x; a missing error_code becomes 0 and a missing
                            // error_msg an empty string, as optInt and optString fall back to
                            // those.
                            if ("success".equals(messageString)) {
                                JSONObject data = new JSONObject(response.message).optJSONObject("data");
                                user = User.parseUser(Objects.requireNonNull(data));
                            } else {
                                // 服务端返回的错误码和错误信息
                                code = messageObject.optInt("error_code");
                                errorMessage = messageObject.optString("error_msg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (user == null) {
                        notifyFailure(type, code, errorMessage, errorMessage, userCallback);
                    } else {
                        notifySuccess(type, user, userCallback);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or sending the request, not errors in the
            // asynchronous reply.
            AccountLog.logDebug("执行网络请求错误: " + e.getMessage());
            notifyFailure(type, -1, "请求执行失败: " + e.getMessage(), "请求执行失败: " + e.getMessage(), userCallback);
        }
    }
}
