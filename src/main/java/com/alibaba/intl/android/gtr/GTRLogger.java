/*
 * Wraps android.util.Log behind a process-wide debug flag shared by the GTR classes; these methods
 * log whatever the flag says, so callers check isDebug first. d skips null or empty messages.
 */
package com.alibaba.intl.android.gtr;

import android.util.Log;

/**
 * A log helper for the GTR package
 */
class GTRLogger {

    private static boolean DEBUG = false;

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void d(String TAG, String message) {
        if(message == null || message.length() == 0){
            return;
        }
        Log.d(TAG, message);
    }

    public static void e(String TAG, String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void v(String TAG, String message) {
        Log.v(TAG, message);
    }
}
