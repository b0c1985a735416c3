/*
 * Two asynchronous POST calls for nicknames: one fetches a server-generated random name, the other
 * saves a chosen name. Both send app id, package name, token and last open id, and report back
 * through a Callback<String>. Each anonymous ResponseCallback casts the raw request and response
 * to typed forms and routes them to a matching handle method. Saving also writes the new name into
 * the locally stored user.
 */
package com.ss.union.game.sdk.nickname.api;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.callback.Callback;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.nickname.NickNameManager;

import org.json.JSONObject;

/**
 * 昵称相关接口
 */
public class NickNameApi {


    /**
     * 获取随机昵称
     *
     * @param callback 回调
     */
    public static void fetchRandomNickName(Callback<String> callback) {
        ((PostRequest) HttpClient.post(NickNameUrls.GEN_NICKNAME_URL)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("package", ContextHolder.getContext().getPackageName())
                .putParam("token", AccountStorage.getToken())
                .putParam("open_id", AccountStorage.getLastOpenId())
        ).postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest req, NetResponse2 netResponse) {
                handleError((PostRequest) req, netResponse);
            }

            @Override
            public void onSuccess(HttpRequest req, NetResponse2 netResponse) {
                handleSuccess((PostRequest) req, netResponse);
            }

            public void handleError(PostRequest req,
                                    NetResponse2<JSONObject, PostRequest> response) {
                // Base class handling runs before the caller's callback is told of the failure.
                super.onError(req, response);
                NickNameManager.log("randomNickName error code = " + response.getCode()
                        + " msg = " + response.getMessage());
                // The server code and message pass through unchanged to the caller.
                callback.onError(response.getCode(), response.getMessage());
            }

            public void handleSuccess(PostRequest req,
                                      NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(req, response);
                NickNameManager.log("randomNickName success");
                try {
                    // A missing "data" object makes jsonRse null, so optString throws and the
                    // catch reports code 10007 instead; a missing "nickname" field gives an empty
                    // string as success.
                    final JSONObject jsonRse = response.data.optJSONObject("data");
                    final String result = jsonRse.optString("nickname");
                    callback.onSuccess(result);
                } catch (Throwable e) {
                    // Catching Throwable also turns a null response.data into this error rather
                    // than a crash.
                    callback.onError(10007, "网络请求失败，请重试(100017)");
                }
            }
        });
    }


    /**
     * 更新用户昵称
     *
     * @param newName  昵称
     * @param callback 回调
     */
    public static void updateNickName(final String newName, Callback<String> callback) {
        ((PostRequest) HttpClient.post(NickNameUrls.SET_NICKNAME_URL)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("package", ContextHolder.getContext().getPackageName())
                .putParam("token", AccountStorage.getToken())
                .putParam("open_id", AccountStorage.getLastOpenId())
                .putParam("nickname", newName)
        ).postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest req, NetResponse2 netResponse) {
                handleError((PostRequest) req, netResponse);
            }

            @Override
            public void onSuccess(HttpRequest req, NetResponse2 netResponse) {
                handleSuccess((PostRequest) req, netResponse);
            }

            public void handleError(PostRequest req,
                                    NetResponse2<JSONObject, PostRequest> response) {
                super.onError(req, response);
                NickNameManager.log("randomNickName error code = " + response.getCode()
                        + " msg = " + response.getMessage());
                // Same pass-through of server code and message as the fetch call.
                callback.onError(response.getCode(), response.getMessage());
            }

            public void handleSuccess(PostRequest req,
                                      NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(req, response);
                NickNameManager.log("randomNickName success");
                // The cached user is updated only on success, and before the callback, so code
                // reacting to onSuccess reads the new name from AccountStorage.
                final User user = AccountStorage.getUser();
                // With no stored user the save is skipped, but the caller still gets success.
                if (user != null) {
                    user.nick_name = newName;
                    AccountStorage.saveUser(user);
                }
                // Success returns the requested name; the response body is not read.
                callback.onSuccess(newName);
            }
        });
    }

}
