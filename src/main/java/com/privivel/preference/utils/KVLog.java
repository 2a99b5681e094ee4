package com.privivel.preference.utils;

import android.util.Log;

/**
 * Every message goes to logcat under the one shared tag.
 */
public class KVLog {
    private static String tag = "PriviVel";

    public static void d(String logInfo) {
    }

    public static void e(String logInfo) {
        Log.e(tag, logInfo);
    }

    public static void e(String logInfo, Throwable throwable) {
        Log.e(tag, logInfo, throwable);
    }

    public static void w(String logInfo) {
        Log.w(tag, logInfo);
    }
}
