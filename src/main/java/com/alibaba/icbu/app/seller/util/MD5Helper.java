/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * digits, high nibble first; a null text gives null.
 */
package com.alibaba.icbu.app.seller.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as 32 lower-case hex digits; a null text gives null.
 */
public final class MD5Helper {

    private MD5Helper() {
    }

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xF drops the sign bits that >> copies from a negative byte, so the byte
                // 0xA7 gives 'a' then '7'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
