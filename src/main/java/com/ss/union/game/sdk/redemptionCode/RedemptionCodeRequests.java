/*
 * Sends the inquire and confirm requests for a redemption code and checks the signature in each
 * successful response before answering the caller. Both request methods post the app id, package
 * name, stored token, last open id and the code, then hand the parsed JSON to verifySign.
 * verifySign rebuilds the signed content from the data.code entry: formatTools flattens its item
 * list, and computeSign joins the fields in a fixed order and hashes them with hmacMd5Hex, keyed
 * by the current token. The result is compared with data.sign. Network failures pass the
 * response's own code and message through, while a failed check becomes ERR_CODE_SIGN_PARSE.
 */
package com.ss.union.game.sdk.redemptionCode;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.CryptoUtils;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedemptionCodeRequests {

    /**
     * Percent-encodes a value with Uri.encode. Null or empty input gives an empty string, and if
     * encoding throws, the raw value is used so signing still goes ahead.
     */
    private static String urlEncode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return Uri.encode(content);
        } catch (Throwable e) {
            return content;
        }
    }

    // 按参数名顺序拼接后，以 token 加盐值为密钥计算签名
    private static String computeSign(String token, String code, long expiredAt, long redemptionPackageId, String redemptionPackageName, long startedAt, long timestamp, String tools) {
        {
            LogHelper.logWithTag("兑换码", "tools是： " + tools);
            // Each field is written as name=encoded value and joined by '&'. For example, code AB,
            // expired_at 200, package id 7, name Gift, started_at 100, timestamp 150 and empty
            // tools give
            // code=AB&expired_at=200&redemption_package_id=7&redemption_package_name=Gift&started_at=100&timestamp=150&tools=
            // and any difference from the server's string changes the signature.
            StringBuilder sb = new StringBuilder();
            sb.append(RedemptionCodeConstants.PARAM_CODE)
                    .append("=")
                    .append(urlEncode(code))
                    .append("&");
            sb.append(RedemptionCodeConstants.PARAM_EXPIRED_AT)
                    .append("=")
                    .append(urlEncode(expiredAt + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_PACKAGE_ID)
                    .append("=")
                    .append(urlEncode(redemptionPackageId + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_PACKAGE_NAME)
                    .append("=")
                    .append(urlEncode(redemptionPackageName + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_STARTED_AT)
                    .append("=")
                    .append(urlEncode(startedAt + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_TIMESTAMP)
                    .append("=")
                    .append(urlEncode(timestamp + ""))
                    .append("&");

            // tools arrives already built by formatTools and is encoded again here, so its own
            // '=', '&' and ',' separators become %3D, %26 and %2C inside the signed text.
            sb.append(RedemptionCodeConstants.PARAM_TOOLS)
                    .append("=")
                    .append(urlEncode(tools + ""));

            // The key is the login token read when the response is verified, followed by a fixed
            // suffix, so the result depends on which account is logged in at that moment.
            String key = token + "SIGN_SALT_PLACEHOLDER";
            LogHelper.logWithTag("兑换码", "content是： " + sb.toString());
            // getBytes uses the platform default charset, which is UTF-8 on Android. Any exception
            // from hashing is printed, and an empty string is returned as the local signature.
            try {
                return CryptoUtils.hmacMd5Hex(key.getBytes(), sb.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Flattens the tools array into count=..&key=..&name=.. groups, one per element in array
     * order, separated by commas. For example, [{name:a,key:k1,count:2},{name:b,key:k2,count:1}]
     * gives count=2&key=k1&name=a,count=1&key=k2&name=b.
     */
    private static String formatTools(JSONArray toolsArray) {
        if (toolsArray == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < toolsArray.length(); i++) {
            // A non-object element yields null here; the exception that follows is caught by
            // verifySign, which then treats the response as unverified.
            JSONObject obj = toolsArray.optJSONObject(i);
            String name = obj.optString(RedemptionCodeConstants.PARAM_ITEM_NAME, "");
            String key = obj.optString(RedemptionCodeConstants.PARAM_ITEM_KEY, "");
            // A missing name or key becomes an empty string and a missing count becomes 0, so the
            // field still appears in the text.
            long count = obj.optLong(RedemptionCodeConstants.PARAM_ITEM_COUNT, 0L);
            sb.append(RedemptionCodeConstants.PARAM_ITEM_COUNT)
                    .append("=")
                    .append(urlEncode(count + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_ITEM_KEY)
                    .append("=")
                    .append(urlEncode(key + ""))
                    .append("&");

            sb.append(RedemptionCodeConstants.PARAM_ITEM_NAME)
                    .append("=")
                    .append(urlEncode(name + ""))
                    .append(",");
        }
        // Drops the comma after the last group. A null or empty array yields an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Posts to the confirm endpoint. If callback is null, the request is still sent but its result
     * is dropped.
     */
    public static void requestConfirmCode(String code, LGRedemptionCodeConfirmCallback callback) {
        PostRequest req = HttpClient.post(RedemptionCodeUrls.ackUrl)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("package", AppNameUtils.getPackageName())
                .putParam("token", AccountStorage.getToken())
                .putParam("open_id", AccountStorage.getLastOpenId())
                .putParam(RedemptionCodeConstants.PARAM_CODE, code);
        req.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                if (callback != null) {
                    // The failure code and message come straight from the network layer's
                    // response, so they are not limited to the constants in
                    // RedemptionCodeConstants.
                    callback.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (callback != null) {
                    JSONObject responseJson = response.data;
                    // response.data is the whole response body. verifySign reads its data.code
                    // entry and data.sign, and any failure there, including a null body, reports
                    // code 4.
                    if (verifySign(responseJson)) {
                        JSONObject digObj = responseJson.optJSONObject("data");
                        if (digObj != null) {
                            // optString returns the string form of data.code, which verifySign has
                            // already read as an object, so the caller receives that entry as JSON
                            // text.
                            callback.onSuccess(digObj.optString(RedemptionCodeConstants.PARAM_CODE, ""));
                        } else {
                            callback.onFail(RedemptionCodeConstants.ERR_CODE_SIGN_PARSE, RedemptionCodeConstants.SIGN_PARSE_FAILED_MSG);
                        }
                    } else {
                        callback.onFail(RedemptionCodeConstants.ERR_CODE_SIGN_PARSE, RedemptionCodeConstants.SIGN_PARSE_FAILED_MSG);
                    }
                }
            }
        });
    }

    /**
     * Uses the same parameters, checks and callback handling as requestConfirmCode, but posts to
     * the inquire endpoint.
     */
    public static void requestInquireCode(String code, LGRedemptionCodeInquireCallback callback) {
        PostRequest req = HttpClient.post(RedemptionCodeUrls.getCodeUrl)
                .putParam("app_id", AppIdManager.getAppId())
                .putParam("package", AppNameUtils.getPackageName())
                .putParam("token", AccountStorage.getToken())
                .putParam("open_id", AccountStorage.getLastOpenId())
                .putParam(RedemptionCodeConstants.PARAM_CODE, code);
        req.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
            @Override
            public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                if (callback != null) {
                    callback.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (callback != null) {
                    JSONObject responseJson = response.data;
                    if (verifySign(responseJson)) {
                        JSONObject digObj = responseJson.optJSONObject("data");
                        if (digObj != null) {
                            callback.onSuccess(digObj.optString(RedemptionCodeConstants.PARAM_CODE, ""));
                        } else {
                            callback.onFail(RedemptionCodeConstants.ERR_CODE_SIGN_PARSE, RedemptionCodeConstants.SIGN_PARSE_FAILED_MSG);
                        }
                    } else {
                        callback.onFail(RedemptionCodeConstants.ERR_CODE_SIGN_PARSE, RedemptionCodeConstants.SIGN_PARSE_FAILED_MSG);
                    }
                }
            }
        });
    }

    // 用本地计算的签名校验服务端返回的签名，解析异常视为校验失败
    private static boolean verifySign(JSONObject digObj) {
        // The argument is the full response body, not its data object. A missing data or data.code
        // entry throws and is caught below as a failed check.
        try {
            JSONObject dataObj = digObj.optJSONObject("data");
            JSONObject codeInfoObj = dataObj.optJSONObject(RedemptionCodeConstants.PARAM_CODE);

            String code = codeInfoObj.optString(RedemptionCodeConstants.PARAM_CODE);
            // Absent numeric fields read as 0 and absent strings as empty; they are signed with
            // those values rather than rejected.
            long redemptionPackageId = codeInfoObj.optLong(RedemptionCodeConstants.PARAM_PACKAGE_ID);
            String redemptionPackageName = codeInfoObj.optString(RedemptionCodeConstants.PARAM_PACKAGE_NAME);
            JSONArray toolsArray = codeInfoObj.optJSONArray(RedemptionCodeConstants.PARAM_TOOLS);
            String tools = formatTools(toolsArray);
            long startedAt = codeInfoObj.optLong(RedemptionCodeConstants.PARAM_STARTED_AT);
            long expiredAt = codeInfoObj.optLong(RedemptionCodeConstants.PARAM_EXPIRED_AT);
            long timestamp = codeInfoObj.optLong(RedemptionCodeConstants.PARAM_TIMESTAMP);

            // The server signature sits beside the code entry in data, not inside it.
            String serverSign = dataObj.optString(RedemptionCodeConstants.PARAM_SIGN);
            String localSign = computeSign(
                    AccountStorage.getToken(),
                    code,
                    expiredAt,
                    redemptionPackageId,
                    redemptionPackageName,
                    startedAt,
                    timestamp,
                    tools);
            LogHelper.logWithTag("兑换码", "本地sign是：" + localSign + ",服务端sign是：" + serverSign);
            // Hex case is ignored on both sides.
            return TextUtils.equals(serverSign.toLowerCase(), localSign.toLowerCase());
        } catch (Throwable e) {
            return false;
        }

    }
}
