package com.alibaba.icbu.app.seller.util;

import android.util.Log;

/**
 * Log helpers with a tag, writing to the Android log.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
