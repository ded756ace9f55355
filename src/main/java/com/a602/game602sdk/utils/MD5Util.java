/*
 * Hashes a string with MD5 and spells the 16-byte digest as 32 lower-case hex digits.
 */
package com.a602.game602sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two digits; b & 0xff turns a byte such as -1 into 255, printed
                // as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text fails inside the try and is rethrown here as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
