/*
 * Builds the one shared executor behind NEW_CONTACT_QUEUE, on which the contact sync pages run. It
 * is a priority thread pool of 2 to 4 lowered-priority threads, fed by a bounded queue of 100
 * tasks. All of it is created once, in the static initializer, when the class is first loaded.
 */
package com.alibaba.newcontact.async;

import android.nirvana.core.async.internal.BoundedPriorityQueue;
import android.nirvana.core.async.internal.PriorityThreadPoolExecutor;
import android.nirvana.core.async.queue.AsyncQueue;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NAsyncQueue {
    private static final int _CORE_POOL_SIZE = 2; //核心线程数
    private static final int _MAX_POOL_SIZE = 4; //最大线程池数
    //队列

    private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new BoundedPriorityQueue<Runnable>(100);

    /**
     * When the queue is full, this policy removes the task at the head of the work queue and
     * retries the new one, instead of throwing.
     */
    private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();//舍弃最老的任务

    private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
        AtomicInteger mAtomicInteger = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable r) {
            // Threads are named NewContact#0, NewContact#1 and so on, from a counter owned by this
            // factory.
            return new Thread(r, "NewContact#" + mAtomicInteger.getAndIncrement()) {
                @Override
                public void run() {
                    try {
                        // The priority is set inside run so that it applies to the new thread
                        // itself; if setting it fails, the error is printed and the task still
                        // runs.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
        }
    };


    private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR;

    public static final AsyncQueue NEW_CONTACT_QUEUE;

    static
    {
        // Under ThreadPoolExecutor rules, threads beyond the core two start only once the bounded
        // queue is full, and idle extra threads are let go after 1 second.
        _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor("NewContactExecutor",
                _CORE_POOL_SIZE, _MAX_POOL_SIZE, 1, TimeUnit.SECONDS, _BLOCKING_QUEUE, _THREAD_FACTORY, _REJECTED_EXECUTION_HANDLER);
        NEW_CONTACT_QUEUE = new AsyncQueue(_THREAD_POOL_EXECUTOR);
    }
}
