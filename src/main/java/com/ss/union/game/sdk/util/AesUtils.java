/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions build the key from the raw bytes of cipherKey and use the same
 * fixed IV, so decrypt reverses only what encrypt produced with the same key. Any exception is
 * printed and turned into a null return.
 */
package com.ss.union.game.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /*
     * 加密算法
     */
    private static final String algorithm = "AES";
    private static final String transformation = "AES/CBC/PKCS5Padding";
    private static final String charset = "utf-8";

    private static final String iv = "1234567890abcdef";

    /**
     * Null or empty data returns null before any crypto work. The key bytes must be 16, 24 or 32
     * long for AES; otherwise init throws and null is returned. A null cipherKey also ends in null
     * through the catch.
     */
    public static String decrypt(String data, String cipherKey) {
        try {
            if (TextUtils.isEmpty(data))//data为空时返回也为空
                return null;
            byte[] oriData = Base64.decode(data, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(cipherKey.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
            byte[] ret = cipher.doFinal(oriData);
            return new String(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null data throws inside the try and yields null. Base64.DEFAULT inserts line breaks into the
     * output, and Base64.decode in decrypt accepts them.
     */
    public static String encrypt(String data, String cipherKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(cipherKey.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
            byte[] ret = cipher.doFinal(data.getBytes(charset));
            return Base64.encodeToString(ret, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
