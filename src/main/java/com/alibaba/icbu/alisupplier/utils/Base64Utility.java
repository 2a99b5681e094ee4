package com.alibaba.icbu.alisupplier.utils;

import android.util.Base64;

/**
 * Base64 text of binary data, on one line.
 */
public class Base64Utility {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
