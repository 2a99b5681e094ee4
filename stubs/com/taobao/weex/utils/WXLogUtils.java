/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

public class WXLogUtils {
    public static void d(String p0) {
    }

    public static void e(String p0, Exception p1) {
    }

    public static void d(String p0, String p1) {
    }

    public static void i(String p0, String p1) {
    }

    public static void e(String p0) {
    }

    public static void w(String p0, Exception p1) {
    }
}
