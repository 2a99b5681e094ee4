package com.alibaba.intl.android.network.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based decryption of values that the app stored encrypted: the text is the hex form of
 * a 16-byte IV followed by AES/CBC/PKCS5 cipher text, under the first 16 bytes of the SHA-256 of
 * the password. Text of any other form fails with an exception.
 */
public class SimpleCrypto {

    private static final int BLOCK = 16;

    private SimpleCrypto() {
    }

    public static String decrypt(String password, String encrypted) throws Exception {
        if (password == null || encrypted == null) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        byte[] all = fromHex(encrypted);
        if (all.length <= BLOCK || all.length % BLOCK != 0) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), BLOCK);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, BLOCK));
        byte[] plain = cipher.doFinal(all, BLOCK, all.length - BLOCK);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] fromHex(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("not a hex value");
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex value");
            }
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
