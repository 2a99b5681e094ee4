/*
 * Holds two process-wide thread pools, built once when the class loads and handed out by the
 * static getters. The single pool runs queued work one task at a time, in submission order. The
 * LIFO pool keeps three threads and, through its deque subclass, runs the most recently queued
 * task next. Each queue holds at most 100 tasks, and the handler only logs any task beyond that,
 * so the task is dropped.
 */
package com.taobao.android.qthread.extra;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.WorkFactory;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalExecutor {

    private static final ThreadPoolExecutor globalLIFOPool;
    private static final ThreadPoolExecutor globalSinglePool;

    public static ThreadPoolExecutor getGlobalLIFOPool() {
        return globalLIFOPool;
    }

    public static ThreadPoolExecutor getGlobalSinglePool() {
        return globalSinglePool;
    }

    /**
     * ThreadPoolExecutor enqueues with offer and takes from the head, so sending offer to
     * offerFirst makes the newest waiting task the next one run.
     */
    public static class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {
        public LIFOLinkedBlockingDeque(int capacity) {
            super(capacity);
        }

        @Override
        public boolean offer(T t) {
            return super.offerFirst(t);
        }

        @Override
        public T remove() {
            return super.removeFirst();
        }
    }

    public static class LocalRejectExecutionHandler implements RejectedExecutionHandler {
        private LocalRejectExecutionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            TaskLogger.e("globalLIFOPool", "reject  task -- " + executor);
        }
    }

    static {
        globalSinglePool = new ThreadPoolExecutor(1, 1,
                20, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100),
                new WorkFactory("globalSinglePool", 10, 4), new LocalRejectExecutionHandler());
        globalLIFOPool = new ThreadPoolExecutor(3, 3,
                20, TimeUnit.SECONDS, new LIFOLinkedBlockingDeque<Runnable>(100),
                new WorkFactory("globalLIFOPool", 19, 1), new LocalRejectExecutionHandler());
    }

}
