/*
 * Sends the three real-name requests: a status query, a device check signed with a hashed token,
 * and an account check that uses the stored user id and token. Each posts JSON asynchronously and
 * reports to an LGRealNameCallback. Errors pass on the response code and message. A success reads
 * has_identify_validated and is_adult from the nested "data" object, and a missing "data" becomes
 * failure 10007. Only the account check writes the result into AccountStorage, and it does so
 * before the listener is called and even when there is none.
 */
package com.ss.union.game.sdk.core.realName.network;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.HashUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.settings.AppIdManager;

import org.json.JSONObject;

public class RealNameRequest {
    /**
     * Joins name, idNo, app id, device id, app name and timestamp between a fixed prefix and
     * suffix, then hashes the string. The caller sends the same timestamp as its own parameter, so
     * both must come from one reading.
     */
    private static String buildToken(String idNo, String name, long timestamp) {
        String hashSource = "light_game_sdk" + name + idNo
                + AppIdManager.getAppId()
                + AppLogManager.getInstance().getDid()
                + AppNameUtils.getAppName()
                + timestamp + "light_game_sdk";
        String token = HashUtils.hash(hashSource);
        return token;
    }

    /**
     * 获取当前实名认证的状态。
     */
    public static void queryRealNameStatus(final LGRealNameCallback listener) {
        // Sends no parameters of its own.
        HttpClient.post(ApiPaths.IdentifyPaths.IDENTIFY_VALIDATE_PATH)
                .postJsonAsync(new ResponseCallback() {
                    @Override
                    public void onError(HttpRequest request, NetResponse2 response) {
                        handleFailure((PostRequest) request, response);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, NetResponse2 response) {
                        handleSuccess((PostRequest) request, response);
                    }

                    public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onError(request, response);
                        LGRealNameCallback realNameCallback = listener;
                        if (realNameCallback != null) {
                            realNameCallback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (listener != null) {
                            // optJSONObject returns null when "data" is absent or not an object,
                            // which leads to failure 10007; optBoolean reads a missing flag as
                            // false.
                            JSONObject data = response.data.optJSONObject("data");
                            if (data != null) {
                                listener.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"));
                            } else {
                                listener.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }


    /**
     * @param idNo     身份证号
     * @param name     姓名
     * @param listener
     * 设备用户区分校验
     */
    public static void verifyIdentityBySign(String idNo, String name, final LGRealNameCallback listener) {
        // Seconds since the epoch: the milliseconds divided by 1000 and truncated.
        long timestamp = System.currentTimeMillis() / 1000;
        String token = buildToken(idNo, name, timestamp);
        // The same string goes into the hash and the timestamp parameter; the card number and name
        // are also sent in plain form next to the token.
        PostRequest request = (PostRequest) HttpClient.post(ApiPaths.IdentifyPaths.IDENTIFY_DEVICE_PATH)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("identify_code", idNo)
                .putParam("identify_name", name)
                .putParam("timestamp", "" + timestamp)
                .putParam("token", token);

        request.postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest request, NetResponse2 response) {
                handleFailure((PostRequest) request, response);
            }

            @Override
            public void onSuccess(HttpRequest request, NetResponse2 response) {
                handleSuccess((PostRequest) request, response);
            }

            public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                LGRealNameCallback realNameCallback = listener;
                if (realNameCallback != null) {
                    realNameCallback.onFail(response.getCode(), response.getMessage());
                }
            }

            public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (listener != null) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        listener.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"));
                    } else {
                        listener.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }

    /**
     * 按账号进行实名认证，成功后更新本地账号的实名状态
     */
    public static void verifyIdentityByUser(String idNo, String name, final LGRealNameCallback listener) {

        // Uses the stored open id and account token in place of a computed hash, and sends no
        // timestamp.
        PostRequest request = (PostRequest) HttpClient.post(ApiPaths.IdentifyPaths.IDENTIFY_INFO_DEVICE_PATH)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("identify_code", idNo)
                .putParam("identify_name", name)
                .putParam("user_id", AccountStorage.getLastOpenId())
                .putParam("token", AccountStorage.getToken());

        request.postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest request, NetResponse2 response) {
                handleFailure((PostRequest) request, response);
            }

            @Override
            public void onSuccess(HttpRequest request, NetResponse2 response) {
                handleSuccess((PostRequest) request, response);
            }

            public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                LGRealNameCallback realNameCallback = listener;
                if (realNameCallback != null) {
                    realNameCallback.onFail(response.getCode(), response.getMessage());
                }
            }

            public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                JSONObject data = response.data.optJSONObject("data");
                if (data != null) {
                    boolean isSuccess = data.optBoolean("has_identify_validated");
                    boolean isAdult = data.optBoolean("is_adult");

                    // Local verification state is updated before the listener runs, so the
                    // listener already sees the new values.
                    AccountStorage.updateVerification(isSuccess, isAdult);
                    if (listener != null) {
                        listener.onSuccess(isSuccess, isAdult);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });

    }
}
