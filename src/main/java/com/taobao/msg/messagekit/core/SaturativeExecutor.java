package com.taobao.msg.messagekit.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed number of worker threads over an unbounded queue: once every thread is busy, tasks
 * wait in order. Idle threads end after the keep-alive when core time-out is allowed.
 */
public class SaturativeExecutor extends ThreadPoolExecutor {
    private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final AtomicInteger sPoolCount = new AtomicInteger();

    public SaturativeExecutor(int threadCount) {
        super(threadCount, threadCount, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), newThreadFactory());
    }

    private static ThreadFactory newThreadFactory() {
        final int pool = sPoolCount.incrementAndGet();
        final AtomicInteger threadCount = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, "saturative-" + pool + "-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
