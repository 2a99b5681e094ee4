/*
 * Turns text into the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex characters.
 */
package com.taobao.taopai.business.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lowercase hex text.
 */
public class Encrypt {
    public static String md5(String text) {
        // A null input gives null instead of a digest.
        if (null == text) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two hex digits, for example -1
                // as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be available; if it is missing, the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
