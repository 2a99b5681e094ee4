/*
 * Thin wrappers over android.util.Log that prefix every tag with "QThread.", so tag "Pool" logs
 * under "QThread.Pool".
 */
package com.taobao.android.qthread;

import android.util.Log;

/** Log lines of the thread pool. */
public class TaskLogger {
    private static final String PREFIX = "QThread.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
