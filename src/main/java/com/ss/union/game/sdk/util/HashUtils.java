/*
 * MD5 digests as lower-case hex.
 */
package com.ss.union.game.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HashUtils {
    public static String hash(String s) {
        // Null in gives null out; text is encoded as UTF-8 before hashing.
        return s == null ? null : hashBytes(s.getBytes(Charset.forName("UTF-8")));
    }

    public static String hashBytes(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0–255 stops negative bytes from printing sign-extended; each byte
                // gives two hex digits, so 16 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
