/*
 * Runs submitted tasks one at a time on a single shared worker thread. open must be called before
 * execute. After close, tasks are only logged and dropped until open is called again.
 */
package com.alibaba.intl.android.scan.executor;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ScanExecutor {

    public static final String TAG = "ScanExecutor";

    private static ThreadPoolExecutor executor;

    public static void open() {
        // Single worker thread
        executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(1);
    }

    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdownNow();
                executor = null;
            } catch (Exception e) {
                // Ignore this Exception
            }
        }
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    public static boolean isEmpty() {
        // Returns false while closed, so empty means open with no task running; tasks still
        // waiting in the queue are not counted.
        return (executor != null && executor.getActiveCount() == 0);
    }

}
