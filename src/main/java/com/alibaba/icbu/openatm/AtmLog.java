/*
 * Thin wrappers over android.util.Log at debug, info and error level. String.valueOf turns a null
 * message into the text "null" before it reaches Log.
 */
package com.alibaba.icbu.openatm;

import android.util.Log;

/**
 * Log of the IM screens of this package; writes to the Android log.
 */
public final class AtmLog {
    private AtmLog() {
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

    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag, String.valueOf(msg), error);
    }

    /**
     * Short name for error without a throwable; it logs the same way.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
