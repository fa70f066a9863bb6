/*
 * Hashes text with MD5 into lower-case hex, two digits for each of the 16 digest bytes, so 32
 * characters.
 */
package com.library.ad.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMd5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // A negative byte is formatted unsigned and zero-padded, so -1 gives "ff" and 10
                // gives "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input comes back unchanged.
            return text;
        }
    }
}
