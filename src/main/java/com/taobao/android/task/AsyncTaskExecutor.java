/*
 * Thread pool whose execute wraps every command in AsyncRunnableWrapper, which times the run and
 * reports tasks slower than Global's timeout threshold through ErrorReporter under the type
 * ASYNC_TASK. AsyncThreadFactory supplies thread names for pools that use it.
 */
package com.taobao.android.task;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that wraps every submitted runnable to measure its run time.
 */
class AsyncTaskExecutor extends ThreadPoolExecutor {
    public AsyncTaskExecutor(int corePoolSize,
                             int maximumPoolSize,
                             long keepAliveTime,
                             TimeUnit unit,
                             BlockingQueue<Runnable> workQueue,
                             ThreadFactory threadFactory,
                             RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        // submit on ThreadPoolExecutor also goes through execute, so those tasks are timed too.
        super.execute(new AsyncRunnableWrapper(command));
    }

    /**
     * Reports the wrapped runnable when it runs longer than the timeout threshold.
     */
    public static class AsyncRunnableWrapper implements Runnable, TaskReporter {
        private final Runnable runnable;

        public AsyncRunnableWrapper(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {

            long begin = System.currentTimeMillis();

            // If the task throws, the exception propagates before the cost is taken, so no report
            // is made.
            runnable.run();

            long cost = System.currentTimeMillis() - begin;
            // Strictly greater: with the 3000 ms default, a 3000 ms task is not reported and a
            // 3001 ms one is.
            if (cost > Global.getTimeoutThreshold()) {
                report(runnable, cost, "ASYNC_TASK");
            }
        }

        @Override
        public void report(final Runnable task, final long cost, final String type) {
            ErrorReporter.reportCoordinatorTimeout(RunnableNameUtil.getInnerRunnableName(task), cost, type);
        }
    }

    /**
     * Thread Factory allocate thread with specify thread name
     */
    public static class AsyncThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // The name is the class of the runnable passed in; a ThreadPoolExecutor passes its own
            // worker here, not the submitted task.
            return new Thread(runnable, runnable.getClass().getName());
        }
    }
}
