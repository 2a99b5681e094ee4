/*
 * Two static counters raised by package-private methods. AtomicInteger keeps concurrent increments
 * from being lost without a lock.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the blocks the monitors saw since the process started. */
public final class ThreadPoolMonitorData {
    /**
     * Never reset, so a count lasts for the process's life; incrementAndGet wraps to negative past
     * Integer.MAX_VALUE.
     */
    private static final AtomicInteger sThreadPoolBlockCount = new AtomicInteger();
    private static final AtomicInteger sThreadBlockCount = new AtomicInteger();

    private ThreadPoolMonitorData() {
    }

    static void onThreadPoolBlock() {
        sThreadPoolBlockCount.incrementAndGet();
    }

    static void onThreadBlock() {
        sThreadBlockCount.incrementAndGet();
    }
}
