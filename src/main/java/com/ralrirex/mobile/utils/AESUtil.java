/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode under one built-in key, passing ciphertext
 * as unwrapped Base64. Both public methods build a fresh cipher through the private helper and
 * turn any failure into a null result after printing the stack trace.
 */
package com.ralrirex.mobile.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key; the second argument is the 16-char iv
 * (null or "" means the key itself). Base64 text out/in; null on any error.
 */
public class AESUtil {

    /**
     * Its UTF-8 bytes serve as the AES key and also as the default iv, so they must stay exactly
     * 16 bytes long.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data, String iv) {
        try {
            // A null data throws here and so also yields null.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String data, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A caller-given iv must also encode to exactly 16 UTF-8 bytes or init throws; decrypt
     * succeeds only with the same iv that encrypt used.
     */
    private static Cipher cipher(int mode, String iv) throws Exception {
        String ivText = (iv == null || iv.isEmpty()) ? KEY : iv;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ivText.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
