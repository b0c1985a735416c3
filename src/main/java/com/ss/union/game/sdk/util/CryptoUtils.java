/*
 * Computes HMAC-MD5 digests over byte arrays in two ways. hmacMd5Bytes builds the keyed hash by
 * hand from MessageDigest MD5 calls and returns raw bytes, while hmacMd5Hex uses the platform Mac
 * and returns lowercase hex through toHex.
 */
package com.ss.union.game.sdk.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private final static char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private final static char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two hex digits, high nibble first, so 16 digest bytes give 32 characters;
     * null or empty input gives an empty string.
     */
    private static String toHex(byte[] ba, boolean upperCase) {
        if (ba == null) {
            return "";
        }
        final char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        final int len = ba.length;
        if (len <= 0) {
            return "";
        }
        char[] out = new char[len << 1];
        int i = 0, j = 0;
        while (i < len) {
            // Masking after int promotion drops the sign bits, so a byte of -1 (0xFF) indexes 15
            // twice and prints as ff.
            out[j++] = digits[(0xF0 & ba[i]) >> 4];
            out[j++] = digits[0x0F & ba[i]];
            i++;
        }
        return new String(out);
    }

    private static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data);
        return md.digest();
    }

    public static byte[] hmacMd5Bytes(byte[] key, byte[] message) throws NoSuchAlgorithmException {
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        for (int i = 0; i < 64; i++) {
            ipad[i] = (byte) 0x36;
            opad[i] = (byte) 0x5c;
        }
        byte[] actualKey = new byte[64];
        boolean keyb;
        byte[] temp;
        // Keys longer than MD5's 64-byte block are first hashed down to 16 bytes. Shorter keys are
        // copied in as they are, and the rest of actualKey stays zero because new arrays start
        // zeroed.
        if (key.length > 64) {
            temp = md5(key);
            keyb = true;
        } else {
            temp = key;
            keyb = false;
        }
        for (int i = 0; i < temp.length; i++) {
            actualKey[i] = (byte) temp[i];
        }
        if (keyb) {
            for (int i = temp.length; i < 64; i++) {
                actualKey[i] = 0;
            }
        }
        byte[] kIpad = new byte[64];
        for (int i = 0; i < 64; i++) {
            kIpad[i] = (byte) (actualKey[i] ^ ipad[i]);
        }
        byte[] message1 = new byte[kIpad.length + message.length];
        for (int i = 0; i < 64; i++) {
            message1[i] = kIpad[i];
        }
        for (int i = 0; i < message.length; i++) {
            message1[i + 64] = message[i];
        }
        // Inner hash over the key XOR 0x36 block followed by the message.
        temp = md5(message1);
        byte[] kOpad = new byte[64];
        for (int i = 0; i < 64; i++) {
            kOpad[i] = (byte) (actualKey[i] ^ opad[i]);
        }
        byte[] message2 = new byte[kOpad.length + temp.length];
        for (int i = 0; i < 64; i++) {
            message2[i] = kOpad[i];
        }
        for (int i = 0; i < temp.length; i++) {
            message2[i + 64] = temp[i];
        }
        // Outer hash over the key XOR 0x5c block followed by the 16-byte inner hash.
        return md5(message2);
    }

    /**
     * Throws NoSuchAlgorithmException if no provider offers HmacMD5, and InvalidKeyException if
     * init rejects the key.
     */
    public static String hmacMd5Hex(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacMD5");
        SecretKeySpec secret = new SecretKeySpec(key, "HmacMD5");
        mac.init(secret);
        mac.update(data);
        byte[] digest = mac.doFinal();
        return toHex(digest, false);
    }

}
