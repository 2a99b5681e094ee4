package com.alibaba.icbu.app.seller.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of a log-in password with the public key that the server hands out.
 */
public class RSAHelper {

    private RSAHelper() {
    }

    /**
     * Encrypts data (UTF-8) with publicKey, a Base64 X.509 RSA public key, with PKCS#1 padding.
     * Returns the Base64 of the cipher text, or null when the key is blank or unusable.
     */
    public static String encrypt(String data, String publicKey) {
        if (data == null || StringUtil.isBlank(publicKey)) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.w("RSAHelper", "can't encrypt with the given key", e);
            return null;
        }
    }
}
