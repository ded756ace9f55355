/*
 * Holds one static decode step used by HttpRequester.getEncryptKey. It throws
 * UnsupportedOperationException for every input and never returns bytes.
 */
package com.sysaria.sdk.crypto;

/**
 * A step of HttpRequester.getEncryptKey. The request key is not in this code, so it refuses
 * (no caller asks for it: every request has encrypt 0).
 */
public class ByteCodec {

    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("the request key is not in this code");
    }
}
