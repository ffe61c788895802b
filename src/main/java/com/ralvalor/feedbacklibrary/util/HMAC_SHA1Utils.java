/*
 * Computes a keyed HMAC-SHA1 signature and returns it as text, so it can travel in a request.
 */
package com.ralvalor.feedbacklibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC_SHA1Utils {
    private static final String HMAC_SHA1 = "HmacSHA1";

    private HMAC_SHA1Utils() {
    }

    /**
     * HMAC-SHA1 of data keyed with key, both as UTF-8, in lower-case hex.
     */
    public static String hamcsha1(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        // Mac objects are not shared; a new one is made for each call.
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA1));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // Always two hex digits per byte, for example 10 gives "0a" and -1 gives "ff", so the
            // 20-byte digest becomes 40 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
