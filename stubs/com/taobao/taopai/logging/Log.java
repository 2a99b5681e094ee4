/*
 * Stand-in for the Taopai logging facade (com.taobao.taopai.logging): writes to the Android log,
 * with printf-style formatting for the f* variants.
 */
package com.taobao.taopai.logging;

import java.util.Locale;

public class Log {

    /**
     * A null format gives "", and no arguments gives the format unchanged. A format that
     * String.format rejects is logged as the raw string instead of throwing, since
     * IllegalFormatException is a RuntimeException.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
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

    public static void fe(String tag, Throwable t, String format, Object... args) {
        android.util.Log.e(tag, format(format, args), t);
    }
}
