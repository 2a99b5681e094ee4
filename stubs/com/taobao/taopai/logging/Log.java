/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.logging): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.logging;

import java.io.File;

public class Log {
    public static void e(String p0, String p1) {
    }

    public static void i(String p0, String p1) {
    }

    public static void fi(String p0, String p1, File p2) {
    }

    public static boolean e(String p0, String p1, Object p2) {
        return false;
    }

    public static void w(String p0, String p1) {
    }

    public static void fe(String p0, Object p1, Object p2) {
    }

    public static void d(String p0, String p1) {
    }

    public static void d(String p0, String p1, Throwable p2) {
    }

    public static void fi(String p0, String p1) {
    }

    public static void fd(String p0, String p1, int p2, int p3, int p4) {
    }

    public static Object fw(String p0, String p1, String p2, long p3, int p4) {
        return null;
    }

    public static void fw(String p0, String p1, int p2, int p3) {
    }

    public static void fe(String p0, Exception p1, String p2, String p3) {
    }
}
