/*
 * fetchDecodeLongUserId returns null for any input.
 */
package com.alibaba.wxlib.util;

public class Base64Util {
    public static String fetchDecodeLongUserId(String arg0) { return null; }
}
