/*
 * Wraps AES for strings. encrypt takes the text's bytes in the platform default charset, and
 * encryptBytes encrypts them and returns Base64 without line breaks. decrypt reverses both steps,
 * and each call builds a fresh AES/ECB/PKCS5Padding Cipher from the key's bytes.
 */
package com.sysaria.sdk.crypto;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of request bodies and reply data with a 16-character key (HttpRequester, when a request
 * asks for encryption; no caller does). Text goes out as Base64; a failure gives null.
 */
public class AesCipher {

    public static String encrypt(String text, String key) {
        // Null or empty text returns null before the key is used.
        return TextUtils.isEmpty(text) ? null : encryptBytes(text.getBytes(), key);
    }

    public static String encryptBytes(byte[] data, String key) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A bad Base64 string, a wrong key or bad padding ends in the catch and returns null.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's byte length picks the AES size: 16 bytes gives AES-128. A length other than
        // 16, 24 or 32 makes init throw, and the callers turn that into null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"));
        return cipher;
    }
}
