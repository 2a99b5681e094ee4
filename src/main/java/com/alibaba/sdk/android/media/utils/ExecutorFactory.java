package com.alibaba.sdk.android.media.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the thread pools of the media SDK. */
public class ExecutorFactory {

    /** A pool of threadCount threads, each at the given thread priority (1 lowest .. 10 highest). */
    public static ExecutorService createExecutor(int threadCount, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "media-sdk-" + count.incrementAndGet());
                t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                t.setDaemon(true);
                return t;
            }
        });
    }
}
