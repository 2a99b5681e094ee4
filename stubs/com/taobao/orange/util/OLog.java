/*
 * Stand-in for the remote config SDK's log (orange): writes to android.util.Log.
 */
package com.taobao.orange.util;

import android.util.Log;

import java.util.Arrays;

public class OLog {
    private static volatile boolean useTlog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    private static String text(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : msg + " " + Arrays.toString(args);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, text(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, text(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, text(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, text(msg, args));
    }
}
