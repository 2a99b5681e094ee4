package android.taobao.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class TaoToolBox {

    /**
     * The signature of an open-platform request: MD5 (upper-case hex) of the secret, then each
     * parameter name and value in name order (empty values left out), then the secret again.
     * Null when there is no secret.
     */
    public static String sign(Map<String, String> params, String appSecret) {
        if (appSecret == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        text.append(appSecret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
