/*
 * Detects test credentials: phones that start with a fixed eight-digit prefix and one fixed
 * verification code.
 */
package com.ss.union.game.sdk.account.helper;

import android.text.TextUtils;

public class TestAccountChecker {
    // 测试账号手机号前缀
    private static final String TEST_PHONE_PREFIX = "12341234";

    private static final String TEST_CODE = "1122";

    public static boolean isTestPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // A phone shorter than the prefix, such as "1234", is rejected. "1234123400" matches.
        if (phone.length() >= TEST_PHONE_PREFIX.length()) {
            return TEST_PHONE_PREFIX.equals(phone.substring(0, TEST_PHONE_PREFIX.length()));
        }
        return false;
    }

    public static boolean isTestCode(String code) {
        return !TextUtils.isEmpty(code) && TEST_CODE.equals(code);
    }
}
