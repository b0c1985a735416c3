/*
 * Lists four dialing regions with their dialing code and expected phone length, and checks whether
 * a typed number is long enough for a given dialing code.
 */
package com.ss.union.game.sdk.account.region;

import android.text.TextUtils;

public enum PhoneRegion {
    CN("china", "+86", 11),

    TWN("taiwan", "+886", 10),

    HK("hongkong", "+852", 8),

    Macao("macao", "+853", 8);

    public final String regionName;
    public final String dialingCode;
    public final int phoneLength;

    PhoneRegion(String regionName, String dialingCode, int phoneLength) {
        this.regionName = regionName;
        this.dialingCode = dialingCode;
        this.phoneLength = phoneLength;
    }

    /**
     * Only length is tested, after spaces are removed; the characters themselves and any upper
     * bound are not checked. HK and Macao need 8, and an unknown or null code falls back to the
     * mainland 11.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, String dialingCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        String stripped = phoneNumber.replace(" ", "");
        int currentLength = stripped.length();
        if (!CN.dialingCode.equals(dialingCode)) {
            if (HK.dialingCode.equals(dialingCode) || Macao.dialingCode.equals(dialingCode)) {
                return currentLength >= HK.phoneLength;
            }
            if (TWN.dialingCode.equals(dialingCode)) {
                // A leading 0 counts toward the 10 required; without it, 9 is enough. "0912 345
                // 678" strips to 10 characters and passes, and "912345678" has 9 and also passes.
                if (stripped.startsWith("0")) {
                    return currentLength >= TWN.phoneLength;
                }
                return currentLength >= TWN.phoneLength - 1;
            }
            return currentLength >= CN.phoneLength;
        }
        return currentLength >= CN.phoneLength;
    }
}
