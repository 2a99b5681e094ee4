package com.alibaba.motu.crashreporter;

import android.util.Log;

/**
 * Log output of the crash reporter.
 */
public class LogUtil {

    private static final String TAG = "MotuCrashReporter";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
