/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.logging): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.logging;

/**
 * In this stub only i and the varargs fv, fd, fi, fw and fe overloads reach android.util.Log;
 * every other overload has an empty body and drops its message, where a real logger would write
 * it.
 */
public class Log {
    public static void fw(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }

    public static void v(String p0, String p1) {
    }

    public static void fw(String p0, String p1, Object p2, Object p3) {
    }

    public static void e(String p0, String p1) {
    }

    public static void fd(String p0, String p1, float p2, float p3) {
    }

    public static void w(String p0, String p1) {
    }

    public static void fi(String p0, String p1, boolean p2) {
    }

    public static void e(String p0, String p1, Object p2) {
    }

    public static void fe(String p0, Object p1, Object p2) {
    }

    public static void fw(String p0, String p1, int p2) {
    }

    public static void fi(String p0, String p1, int p2) {
    }

    public static void i(String p0, String p1) {
        android.util.Log.i(p0, p1);
    }

    public static void fv(String p0, String p1, int p2, int p3) {
    }

    public static void fv(String p0, String p1, float p2, float p3, float p4, float p5) {
    }

    public static void fv(String p0, String p1, String p2, int p3, int p4, int p5, int p6, int p7) {
    }

    public static void fe(String p0, String p1) {
    }

    public static void fv(String tag, String format, Object... args) {
        android.util.Log.v(tag, format(format, args));
    }

    public static void fd(String tag, String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public static void fi(String tag, String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public static void fw(String tag, String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public static void fe(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
