/*
 * Builds the JSON order string that starts a payment and signs it with an MD5 digest.
 * buildPayParams and generateSign fill the same fields, differing only in open_id versus
 * cp_user_id, and default trade_time to now, valid_time to 600 and sign_type to MD5. If a pay key
 * is configured, signJson copies every field into a sorted map and buildSign hashes the key, the
 * k=v&... pairs and the key again. The resulting sign is added to the JSON before its text is
 * returned.
 */
package com.ss.union.game.sdk.pay.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.settings.SdkSettings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class PaySignUtils {
    /**
     * md5摘要
     *
     * @param s 原字符串
     * @return 十六进制摘要字符串
     */
    private static String md5(String s) {
        // Null or empty input yields an empty string, as does a missing MD5 provider.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Encodes with the platform default charset before hashing.
            byte[] bytes = md5.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking turns the signed byte into 0..255; e.g. byte -1 becomes 255, hex ff, and
                // 10 becomes a, padded to 0a, so a digest gives 32 hex characters.
                int i = aByte & 0xFF;
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    //如果是0到F的单位 需要在前面补齐0
                    hexString = '0' + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the order JSON keyed by open_id and signs it when a pay key is configured; returns
     * the JSON text, or null if anything in building or signing throws.
     */
    public static String buildPayParams(@NonNull String openId, @NonNull String orderNo,
                                        @NonNull String subject, String totalAmount, @NonNull String notifyUrl,
                                        @NonNull String productId, String body,
                                        long tradeTime, int validTime,
                                        String customCallbackInfo, String signType) {
        JSONObject jsonObject = new JSONObject();
        try {
            //处理字段是否为空问题
            jsonObject.put("open_id", openId);
            if (!TextUtils.isEmpty(orderNo)) {
                jsonObject.put("order_no", orderNo);
            }
            if (!TextUtils.isEmpty(subject)) {
                jsonObject.put("subject", subject);
            }
            if (!TextUtils.isEmpty(totalAmount)) {
                try {
                    // A non-numeric amount such as 12.5 makes parseLong throw; the error is caught
                    // and total_amount is left out while the other fields are still written.
                    jsonObject.put("total_amount", Long.parseLong(totalAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(notifyUrl)) {
                jsonObject.put("notify_url", notifyUrl);
            }
            if(!TextUtils.isEmpty(productId)) {
                jsonObject.put("product_id", productId);
            }
            if(!TextUtils.isEmpty(body)) {
                jsonObject.put("body", body);
            } else {
                // body and custom_callback_info are always present, empty when not given, so they
                // always take part in the signed string.
                jsonObject.put("body", "");
            }
            // Non-positive values fall back to the current time in milliseconds and to 600 for
            // valid_time.
            jsonObject.put("trade_time", tradeTime <= 0 ? System.currentTimeMillis() : tradeTime);
            jsonObject.put("valid_time", validTime <= 0 ? 600 : validTime);
            if(!TextUtils.isEmpty(customCallbackInfo)) {
                jsonObject.put("custom_callback_info", customCallbackInfo);
            } else {
                jsonObject.put("custom_callback_info", "");
            }
            if(!TextUtils.isEmpty(signType)) {
                jsonObject.put("sign_type", signType);
            } else {
                jsonObject.put("sign_type", "MD5");
            }
            // Without a configured pay key, the JSON is returned with no sign field.
            String cpKey = SdkSettings.PayKeyConfig.getPayKey();
            if (!TextUtils.isEmpty(cpKey)) {
                // Computed before sign is added, so the signature never covers itself.
                String sign = signJson(jsonObject, cpKey);
                jsonObject.put("sign", sign);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 获取签名
     *
     * @param paramsMap cp参数
     * @param secret    密钥
     * @return 签名串
     */
    private static String buildSign(Map<String, String> paramsMap, String secret) {
        // Concatenates the secret, then key=value pairs joined by & in the map's iteration order,
        // then the secret again, and returns the MD5 hex of the result; e.g. secret s with {a=1,
        // b=2} hashes sa=1&b=2s. Values are not escaped, and an empty map hashes the secret twice.
        Set<Map.Entry<String, String>> entrySet = paramsMap.entrySet();
        StringBuilder sb = new StringBuilder(secret);
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // The & separator is left off after the last entry.
            if (iterator.hasNext()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            } else {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        sb.append(secret);
        String sign = md5(sb.toString());
        LogHelper.log("PayUtils", "buildPaySign: sign--" + sign);
        return sign;
    }

    /**
     * 获取签名
     *
     * @param jsonObject cp参数
     * @param secret     密钥
     * @return 签名串
     */
    private static String signJson(JSONObject jsonObject, String secret) {
        // TreeMap sorts keys in natural String order, which fixes the pair order in buildSign
        // whatever the JSON key order; optString turns numbers into text, e.g. total_amount 100
        // becomes 100.
        TreeMap<String, String> treeMap = new TreeMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            treeMap.put(key, jsonObject.optString(key));
        }
        return buildSign(treeMap, secret);
    }

    /**
     * Same field handling and signing as buildPayParams, except that cp_user_id replaces open_id
     * and is added only when non-empty.
     */
    public static String generateSign(@NonNull String cpUserId, @NonNull String orderNo,
                                        @NonNull String subject, String totalAmount, @NonNull String notifyUrl,
                                        @NonNull String productId, String body,
                                        long tradeTime, int validTime,
                                        String customCallbackInfo, String signType) {
        JSONObject jsonObject = new JSONObject();
        try {
            //处理字段是否为空问题
            if(!TextUtils.isEmpty(cpUserId)) {
                jsonObject.put("cp_user_id", cpUserId);
            }
            if (!TextUtils.isEmpty(orderNo)) {
                jsonObject.put("order_no", orderNo);
            }
            if (!TextUtils.isEmpty(subject)) {
                jsonObject.put("subject", subject);
            }
            if (!TextUtils.isEmpty(totalAmount)) {
                try {
                    jsonObject.put("total_amount", Long.parseLong(totalAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(notifyUrl)) {
                jsonObject.put("notify_url", notifyUrl);
            }
            if(!TextUtils.isEmpty(productId)) {
                jsonObject.put("product_id", productId);
            }
            if(!TextUtils.isEmpty(body)) {
                jsonObject.put("body", body);
            } else {
                jsonObject.put("body", "");
            }
            jsonObject.put("trade_time", tradeTime <= 0 ? System.currentTimeMillis() : tradeTime);
            jsonObject.put("valid_time", validTime <= 0 ? 600 : validTime);
            if(!TextUtils.isEmpty(customCallbackInfo)) {
                jsonObject.put("custom_callback_info", customCallbackInfo);
            } else {
                jsonObject.put("custom_callback_info", "");
            }
            if(!TextUtils.isEmpty(signType)) {
                jsonObject.put("sign_type", signType);
            } else {
                jsonObject.put("sign_type", "MD5");
            }
            String cpKey = SdkSettings.PayKeyConfig.getPayKey();
            if (!TextUtils.isEmpty(cpKey)) {
                String sign = signJson(jsonObject, cpKey);
                jsonObject.put("sign", sign);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }
}
