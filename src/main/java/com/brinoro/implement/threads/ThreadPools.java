/*
 * Provides one lazily built, process-wide ThreadPoolExecutor and a factory method for building
 * others. getExecutor builds the shared pool on its first call, under a class lock. submit2 hands
 * tasks to that pool and turns any submission failure into a null Future. Pool threads come from
 * NamedThreadFactory, which numbers each thread and sets its Android priority once it starts
 * running.
 */
package com.brinoro.implement.threads;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * Volatile so that the double-checked lock in getExecutor hands a fully built pool to other
     * threads.
     */
    private static volatile ThreadPoolExecutor sharedExecutor;

    /**
     * Read only when the shared pool is first built, so later changes do not reach it.
     */
    private static int defaultPriority = Process.THREAD_PRIORITY_BACKGROUND;

    public static ThreadPoolExecutor getExecutor() {
        if (sharedExecutor == null) {
            synchronized (ThreadPools.class) {
                if (sharedExecutor == null) {

                    // With 2 core threads, a maximum of 4 and a queue of 128, the third and fourth
                    // threads start only once 128 tasks are already waiting; the task after that
                    // is rejected.
                    sharedExecutor = createExecutor(2, 4, 30, 128, new NamedThreadFactory(defaultPriority));

                    /*idle core threads time out as well*/
                    sharedExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return sharedExecutor;
    }

    /**
     * Returns null instead of throwing, for example when a full pool rejects the task, so callers
     * must check for null.
     */
    public static Future<?> submit2(Runnable runnable) {
        Future<?> future = null;
        try {
            future = getExecutor().submit(runnable);
        } catch (Throwable t) {
        }
        return future;
    }

    public static ThreadPoolExecutor createExecutor(
            int coreThreadsNum, int maxThreadsNum,
            int keepAliveSeconds,
            int queueSize, ThreadFactory threadFactory
    ) {
        BlockingQueue<Runnable> waitQueue;
        // A size of zero or less gives an unbounded queue, so the pool never grows past its core
        // size.
        if (queueSize <= 0) {
            waitQueue = new LinkedBlockingQueue<>();
        } else {
            waitQueue = new LinkedBlockingQueue<>(queueSize);
        }
        return new ThreadPoolExecutor(
                coreThreadsNum, maxThreadsNum,
                keepAliveSeconds, TimeUnit.SECONDS,
                waitQueue, threadFactory
        );
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger();
        private int priority = Process.THREAD_PRIORITY_BACKGROUND;

        public NamedThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int cTInt = threadCounter.getAndIncrement();
            return new Thread(r, "aus work thread:" + cTInt) {
                public void run() {
                    // Set here rather than in newThread because setThreadPriority changes the
                    // calling thread, which must be the new thread.
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
        }
    }
}
