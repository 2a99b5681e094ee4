/*
 * signTopRequest is the batch signer called with a null body, so both share one string layout. The
 * TreeMap parameter is what keeps the keys in sorted order.
 */
package com.taobao.qianniu.android.base;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs calls to the open platform: the MD5 of the secret, every sorted parameter name followed
 * by its value (empty ones left out), the body of a batch call, and the secret again, in
 * upper-case hex.
 */
public class TaobaoUtils {

    public static String signTopRequest(TreeMap<String, String> params, String secret) throws UnsupportedEncodingException {
        return signTopBatchRequest(params, null, secret);
    }

    public static String signTopBatchRequest(TreeMap<String, String> params, String body, String secret) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        // A null secret is left out at both ends rather than written as "null".
        if (secret != null) {
            query.append(secret);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // For example, params {a=1, b=, c=3} with secret S build "Sa1c3S"; b is dropped
            // because its value is empty.
            if (key != null && key.length() > 0 && value != null && value.length() > 0) {
                query.append(key).append(value);
            }
        }
        if (body != null) {
            query.append(body);
        }
        if (secret != null) {
            query.append(secret);
        }
        // The string is hashed as UTF-8 bytes, so non-ASCII values give the same signature on
        // every platform.
        return md5Hex(query.toString().getBytes("UTF-8"));
    }

    private static String md5Hex(byte[] data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first. Masking with 0xf undoes sign
            // extension, so byte -1 becomes "FF".
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return hex.toString();
    }
}
