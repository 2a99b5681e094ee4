/*
 * Accepts debug, info and error messages and drops them, since each method body is empty.
 */
package com.taobao.taopai.utils;

public class TPLogUtils {
    public static void d(String msg) {
    }

    public static void info(String msg) {
    }

    public static void e(String msg) {
    }
}
