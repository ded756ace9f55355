package com.sysaria.sdk.crypto;

/**
 * A step of HttpRequester.getEncryptKey, which derives a key hidden in the code. The derivation
 * is not reproduced here (no caller asks for it: every request has encrypt 0).
 */
public class ByteCodec {

    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("the built-in request key is not reproduced");
    }
}
