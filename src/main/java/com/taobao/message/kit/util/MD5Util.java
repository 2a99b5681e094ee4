/*
 * Computes MD5 digests of text and renders them as 32 lower-case hex characters through one shared
 * instance.
 */
package com.taobao.message.kit.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Util {
    private static final MD5Util INSTANCE = new MD5Util();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    public static MD5Util getInstance() {
        return INSTANCE;
    }

    /** The MD5 of the UTF-8 bytes of text; "" for null. */
    public String getMD5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            // A new MessageDigest is fetched on each call, so no digest state is shared between
            // threads.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift removes sign extension: byte 0xAB (-85) shifts to -6 and
                // masks to 10, giving 'a', and its low nibble 11 gives 'b'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
