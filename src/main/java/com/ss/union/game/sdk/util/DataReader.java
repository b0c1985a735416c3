/*
 * Decodes Base64 strings in which the last decoded byte gives the length of a trailing key and the
 * bytes before that key are the content. Each content byte is XORed with both the fixed class key
 * and the trailing key, each repeated in a cycle. Any failure is printed and yields null.
 */
package com.ss.union.game.sdk.util;

import android.util.Base64;

public class DataReader {
    private static final byte[] xorKey = "light__game__sdk".getBytes();

    private static byte[] xorBytes(byte[] src, byte[] extraKey) {
        // Null or empty input is returned unchanged.
        if (src == null || src.length == 0) return src;
        byte[] result = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            result[i] = (byte) (src[i] ^ xorKey[i % xorKey.length] ^ extraKey[i % extraKey.length]);
        }
        return result;
    }

    public static String decode(String encoded) {
        if (StringUtils.isEmpty(encoded)) return null;
        try {
            byte[] src = Base64.decode(encoded, Base64.DEFAULT);
            // The final byte holds the key length and is itself counted as part of the key; for
            // example, a value of 4 makes the last four bytes the key. A negative or oversized
            // value throws, and the catch turns that into null.
            byte[] tailKeyBuf = new byte[src[src.length - 1]];
            byte[] contentBuf = new byte[src.length - tailKeyBuf.length];
            System.arraycopy(src, src.length - tailKeyBuf.length, tailKeyBuf, 0, tailKeyBuf.length);
            System.arraycopy(src, 0, contentBuf, 0, src.length - tailKeyBuf.length);
            // The bytes are turned into text with the platform's default charset.
            return new String(xorBytes(contentBuf, tailKeyBuf));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
