/*
 * Builds one shared thread pool for startup tasks on first use and returns that same pool to every
 * later caller.
 */
package com.alibaba.android.sourcingbase.framework.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pool that runs the startup tasks that don't block the start: one thread per CPU
 * (at least two), idle threads end after 30 s.
 */
class TaskExecutorFactory {

    private static volatile ExecutorService sDefaultExecutor;

    static ExecutorService getDefaultExecutor() {
        // The volatile field plus the second check under the class lock ensure that only one pool
        // is built, even when threads race here.
        if (sDefaultExecutor == null) {
            synchronized (TaskExecutorFactory.class) {
                if (sDefaultExecutor == null) {
                    // For example, 8 CPUs give 8 threads, and 1 CPU gives 2.
                    int size = Math.max(2, Runtime.getRuntime().availableProcessors());
                    AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = runnable -> {
                        Thread thread = new Thread(runnable, "startup-task-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    };
                    // The queue is unbounded, so the pool never grows past its core size; extra
                    // tasks wait in the queue.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(), factory);
                    // Even core threads may end when idle; new ones start as tasks arrive.
                    executor.allowCoreThreadTimeOut(true);
                    sDefaultExecutor = executor;
                }
            }
        }
        return sDefaultExecutor;
    }
}
