/*
 * Thread pool that makes every task Comparable, so a work queue that orders by compareTo can hold
 * plain runnables. execute() wraps runnables that are not Comparable, and submit() gets a
 * ComparableFutureTask through newTaskFor, which passes through unwrapped. The order comes from a
 * wrapped task's own compareTo; all other pairs compare equal.
 */
package android.nirvana.core.async.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private final String mName;

    public PriorityThreadPoolExecutor(
            String name,
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            RejectedExecutionHandler handler
    ) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        mName = name;
    }

    @Override
    public void execute(Runnable command) {

        // A null command is dropped silently, where ThreadPoolExecutor would throw.
        if (command == null) {
            return;
        }

        Runnable executeCommand;
        if (command instanceof Comparable<?>) {
            executeCommand = command;
        } else {
            executeCommand = new ComparableRunnable(command);
        }

        if (!(executeCommand instanceof Comparable<?>)) {
            throw new IllegalArgumentException("execute wrong type command------>>>>> " + command);
        }

        super.execute(executeCommand);

    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new ComparableFutureTask<>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new ComparableFutureTask<>(callable);
    }

    public static class ComparableFutureTask<V> extends FutureTask<V> implements Comparable<ComparableFutureTask<V>> {

        private Object object;

        public ComparableFutureTask(Callable<V> callable) {
            super(callable);
            object = callable;
        }

        public ComparableFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            object = runnable;
        }

        /**
         * Delegates only when both wrapped objects have the same class and that class is
         * Comparable; every other pair returns 0. A null other returns -1, which orders this task
         * first.
         */
        @Override
        public int compareTo(ComparableFutureTask<V> o) {

            if (this == o) {
                return 0;
            }

            if (o == null) {
                return -1;
            }

            if (object == null || o.object == null) {
                return 0;
            }

            if (!object.getClass().equals(o.object.getClass())) {
                return 0;
            }

            if (object instanceof Comparable<?>) {
                Comparable com0 = (Comparable) object;
                return com0.compareTo(o.object);
            } else {
                return 0;
            }

        }
    }

    /**
     * compareTo always returns 0, so wrapped plain runnables have no order among themselves.
     */
    public static class ComparableRunnable implements Runnable, Comparable {

        private Runnable mRunnable;

        public ComparableRunnable(Runnable runnable) {
            this.mRunnable = runnable;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return 0;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }

}
