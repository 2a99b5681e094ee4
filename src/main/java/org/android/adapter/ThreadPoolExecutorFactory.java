/*
 * Runs the adapter's background tasks on one daemon thread named spdy-adapter.
 */
package org.android.adapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The adapter's background thread.
 */
public class ThreadPoolExecutorFactory {
    /**
     * With a single thread, tasks run one at a time in the order submitted, so a long task delays
     * the rest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "spdy-adapter");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
