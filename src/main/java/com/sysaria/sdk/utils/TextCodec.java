/*
 * Both methods throw UnsupportedOperationException whatever their arguments, so nothing here
 * transforms text or bytes.
 */
package com.sysaria.sdk.utils;

/**
 * Steps of HttpRequester.getEncryptKey. The request key is not in this code, so they refuse
 * (no caller asks for it: every request has encrypt 0).
 */
public class TextCodec {

    public static String encode(String text) {
        throw new UnsupportedOperationException("the request key is not in this code");
    }

    public static byte[] encodeWithKey(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("the request key is not in this code");
    }
}
