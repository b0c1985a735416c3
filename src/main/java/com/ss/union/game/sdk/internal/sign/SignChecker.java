/*
 * Verifies a server payload by recomputing its signature from the app id, last open id and Base64
 * payload, then comparing it with the server's signature.
 */
package com.ss.union.game.sdk.internal.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.util.HashUtils;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;

/**
 * 签名检查
 */
public class SignChecker {

    /**
     * 检查签名是否正确
     */
    public static boolean checkSign(String serverData, String serverSign) {
        try {
            String appId = AppIdManager.getAppId();
            // The inner hash over app id, salt and open id feeds the outer string.
            String hashCode1 = HashUtils.hash(
                    "app_id=" + appId + "&SIGN_SALT_PLACEHOLDER&open_id=" + AccountStorage.getLastOpenId());
            // Flag 0 wraps Base64 output with newlines, which are stripped; only the first 16 hash
            // characters count.
            String client_sign = HashUtils.hash(
                    "app_id=" + appId
                            + "&" + hashCode1 + "&payload="
                            + new String(Base64.encode(serverData.getBytes(), 0))
                            .replaceAll("\n", "")
                            .replaceAll("\r", "")
                            .replaceAll("\t", "")
                            + "&open_id=" + AccountStorage.getLastOpenId()).substring(0, 16);

            Logger.debug("checkSign", "签名对比：client_sign: " + client_sign + ",sign:" + serverSign);

            // Any exception, such as a null serverData, falls through to false.
            return TextUtils.equals(client_sign, serverSign);
        } catch (Exception e) {
            Logger.error(e, "check sign exception");
        }
        return false;
    }
}
