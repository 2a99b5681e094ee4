/*
 * Parses a string into a number or a boolean, but each method ignores its argument and returns
 * zero or false.
 */
package com.taobao.alilive.aliliveframework.utils;

public class StringUtil {
    public static long parseLong(String p0) {
        return 0L;
    }

    public static int parserTypeInt(String p0) {
        return 0;
    }

    public static float parseFloat(String p0) {
        return 0f;
    }

    public static boolean parseBoolean(String p0) {
        return false;
    }
}
