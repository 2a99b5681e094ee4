/*
 * Holds one lazily built, fixed-size pool of daemon threads that callers hand background work to
 * through execute or submit.
 */
package com.alibaba.intl.android.network.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool of the request layer for work that callers hand off.
 */
public class AsyncThreadExecutor {

    private static final int CORE_POOL_SIZE = 4;
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final ExecutorService mExecutor;

    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call, when the holder class is loaded.
         */
        static final AsyncThreadExecutor sInstance = new AsyncThreadExecutor();
    }

    private AsyncThreadExecutor() {
        // At most four threads with an unbounded queue: tasks beyond four wait in line rather than
        // being rejected or starting more threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AsyncThreadExecutor-" + THREAD_COUNT.incrementAndGet());
                // Daemon threads, so pending work doesn't keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets even the four core threads end after 30 idle seconds; new ones start on demand.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static AsyncThreadExecutor getInstance() {
        return InstanceHolder.sInstance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutor.submit(runnable);
    }
}
