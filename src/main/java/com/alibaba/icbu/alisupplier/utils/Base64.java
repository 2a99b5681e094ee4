package com.alibaba.icbu.alisupplier.utils;

/**
 * Base64 of byte arrays; decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
