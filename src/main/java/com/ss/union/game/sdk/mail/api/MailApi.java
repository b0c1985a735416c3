/*
 * Sends the mail fetch and acknowledgement requests and verifies the server's signature before
 * reporting success. Both methods read the app id, open id and login token when called, issue an
 * asynchronous request, and map transport errors to the response's own code and message. A
 * successful response is passed on only when SignChecker accepts the signed payload. A failed
 * check becomes code 2, and a payload that cannot be read becomes code 10007.
 */
package com.ss.union.game.sdk.mail.api;

import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.internal.sign.SignChecker;
import com.ss.union.game.sdk.mail.MailErrorCodes;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailApi {
    /**
     * Fetches mails with a GET whose parameters all go in the query string; a null callback means
     * the response is received but nothing is reported.
     */
    public static void fetchMail(final LGMailFetchCallBack callback) {
        String appId = AppIdManager.getAppId();
        String version = AppNameUtils.getVersionCode() + "";
        String openId = AccountStorage.getLastOpenId();
        String loginToken = AccountStorage.getToken();
        HttpClient.get(MailUrls.MAIL_URL)
                .urlParam("app_id", appId)
                .urlParam("os", "android")
                .urlParam("version", version)
                .urlParam("open_id", openId)
                .urlParam("login_token", loginToken)
                .postJsonAsync(new ResponseCallback<JSONObject, GetRequest>() {
                    @Override
                    public void onError(GetRequest request, NetResponse2<JSONObject,
                            GetRequest> response) {
                        super.onError(request, response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(GetRequest request, NetResponse2<JSONObject,
                            GetRequest> response) {
                        super.onSuccess(request, response);
                        if (callback != null) {
                            String data = "";
                            String sign = "";
                            // take the raw "mails" text from the body so the signature is checked against the exact server string
                            try {
                                // Worked example: for a body containing
                                // "mails":[{...}],"sign":"s", adding 7 skips the characters
                                // mails": and subtracting 2 stops before the ," that precedes the
                                // last sign, leaving [{...}]. If either key is absent, an index of
                                // -1 makes substring throw, and the catch empties data.
                                int dataIndex = response.message.indexOf("mails");
                                int signIndex = response.message.lastIndexOf("sign");
                                data = response.message.substring(dataIndex + 7, signIndex - 2);
                                // The parse only checks that the slice is a JSON array; its result
                                // is discarded, and a failure sends control to the fallback below.
                                new JSONArray(data);
                            } catch (Throwable throwable) {
                                data = "";
                            }
                            // Fallback: take mails from the parsed body instead. That text is
                            // re-serialised by org.json rather than taken from the server's exact
                            // string. If data is missing, optJSONObject returns null and the
                            // resulting exception is swallowed, leaving data empty.
                            if (TextUtils.isEmpty(data)) {
                                try {
                                    data =
                                            response.data.optJSONObject("data").optString("mails").replaceAll("\\/", "/");
                                } catch (Throwable throwable) {

                                }
                            }
                            // A missing data object or sign key leaves sign empty, and the empty
                            // value is still passed to SignChecker.
                            try {
                                sign = response.data.getJSONObject("data").getString("sign");
                            } catch (Throwable throwable) {

                            }
                            // Empty data means neither extraction produced mails, which is
                            // reported as 10007 rather than as a signature failure.
                            if (!TextUtils.isEmpty(data)) {
                                boolean legal = SignChecker.checkSign(data, sign);
                                if (legal) {
                                    callback.onSuccess(data);
                                } else {
                                    callback.onFail(MailErrorCodes.SIGN_ERROR_CODE,
                                            MailErrorCodes.SIGN_ERROR_MSG);
                                }
                            } else {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }

    /**
     * Acknowledges mails with a POST whose body carries the ids as a JSON array string, for
     * example ids 3 and 7 become [3,7].
     */
    public static void ackMail(int[] ids, final LGMailAckCallBack callback) {
        // A null or empty id array fails at once with code 5 and sends no request.
        if (ids == null || ids.length <= 0) {
            callback.onFail(MailErrorCodes.PARAM_ERROR_CODE,
                    MailErrorCodes.PARAM_ERROR_MSG);
            return;
        }
        JSONArray idArray = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            idArray.put(ids[i]);
        }
        String appId = AppIdManager.getAppId();
        String openId = AccountStorage.getLastOpenId();
        String loginToken = AccountStorage.getToken();
        HttpClient.post(MailUrls.MAIL_ACK_URL)
                .putParam("app_id", appId)
                .putParam("os", "android")
                .putParam("open_id", openId)
                .putParam("login_token", loginToken)
                .putParam("mail_ids", idArray.toString())
                .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                    @Override
                    public void onError(PostRequest request, NetResponse2<JSONObject,
                            PostRequest> response) {
                        super.onError(request, response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetResponse2<JSONObject,
                            PostRequest> response) {
                        super.onSuccess(request, response);
                        if (callback != null) {
                            // The signature is checked against the mail_ids string taken from the
                            // response, not against the locally built array.
                            try {
                                String mailIds =
                                        response.data.getJSONObject("data").getString("mail_ids").replaceAll("\\/", "/");
                                String sign = response.data.getJSONObject("data").getString("sign");
                                boolean legal = SignChecker.checkSign(mailIds, sign);
                                if (legal) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(MailErrorCodes.SIGN_ERROR_CODE,
                                            MailErrorCodes.SIGN_ERROR_MSG);
                                }
                            } catch (Throwable throwable) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }
}
