package com.sysaria.sdk.utils;

/**
 * Steps of HttpRequester.getEncryptKey, which derives a key hidden in the code. The derivation is
 * not reproduced here (no caller asks for it: every request has encrypt 0).
 */
public class TextCodec {

    public static String encode(String text) {
        throw new UnsupportedOperationException("the built-in request key is not reproduced");
    }

    public static byte[] encodeWithKey(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("the built-in request key is not reproduced");
    }
}
