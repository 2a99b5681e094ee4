package com.alibaba.icbu.alisupplier.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of texts exchanged with the server: the key is the UTF-8 text of the
 * key the server handed out, the cipher text travels as Base64.
 */
public class DESUtils {

    public static String encrypt(String key, String data) throws Exception {
        Cipher cipher = newCipher(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return new String(Base64.encodeBase64(out), StandardCharsets.US_ASCII);
    }

    public static String decrypt(String key, String data) throws Exception {
        Cipher cipher = newCipher(Cipher.DECRYPT_MODE, key);
        byte[] out = cipher.doFinal(Base64.decodeBase64(data.getBytes(StandardCharsets.US_ASCII)));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher newCipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }
}
