package com.alibaba.intl.android.picture.utils;

import android.util.Log;

/**
 * Logging of the picture module. Debug and info lines are written only once
 * {@link #initEnable(boolean)} switched logging on; warnings and errors are always written.
 */
public class LogUtil {

    private static volatile boolean sEnable;

    public static void initEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean debug() {
        return sEnable;
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(Class<?> clazz, String msg) {
        w(clazz == null ? "LogUtil" : clazz.getSimpleName(), msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void eMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void eMsg(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /** An exception that the caller recovers from: written to the log in debug only. */
    public static void ignoreException(Throwable e) {
        if (sEnable && e != null) {
            Log.w("LogUtil", "ignored exception", e);
        }
    }
}
