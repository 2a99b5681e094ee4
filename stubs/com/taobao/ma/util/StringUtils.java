/*
 * Stand-in for the code-scanning SDK's string helpers (com.taobao.ma.util): the empty checks that
 * callers use.
 */
package com.taobao.ma.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
