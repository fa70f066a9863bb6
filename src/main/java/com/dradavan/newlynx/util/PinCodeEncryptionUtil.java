package com.dradavan.newlynx.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a PIN into the form that is stored and compared: the SHA-256 hex digest, so the same PIN
 * always gives the same value. An empty PIN stays empty, because the callers check the result for
 * emptiness.
 */
public class PinCodeEncryptionUtil {

    public String encrypt(String pin) {
        if (TextUtils.isEmpty(pin)) {
            return pin;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return SecurityUtil.bytes2HexString(digest.digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
