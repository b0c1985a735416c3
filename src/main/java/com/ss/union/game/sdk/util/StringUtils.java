/*
 * String checks; getCharCount counts a CJK character as two and any other as one.
 */
package com.ss.union.game.sdk.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    private static int width(char c) {
        return c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
    }

    public static int getCharCount(String s) {
        int count = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            count += width(s.charAt(i));
        }
        return count;
    }

    /**
     * The end index of the longest prefix whose count stays within max.
     */
    public static int getCutIndex(String s, int max) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += width(s.charAt(i));
            if (count > max) {
                return i;
            }
        }
        return s.length();
    }
}
