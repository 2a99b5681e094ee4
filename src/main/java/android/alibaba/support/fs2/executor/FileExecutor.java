/*
 * Builds one process-wide thread pool lazily, using double-checked locking on a volatile field.
 * Every caller of getFileExecutor gets that same Executor.
 */
package android.alibaba.support.fs2.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that file uploads and downloads run on when no executor is given: a few
 * background threads, idle ones ending after a while.
 */
public final class FileExecutor {

    /**
     * The core and maximum sizes both use this value. At most three tasks run at once, and the
     * rest wait in the unbounded queue.
     */
    private static final int POOL_SIZE = 3;

    private static volatile Executor sFileExecutor;

    private FileExecutor() {
    }

    public static Executor getFileExecutor() {
        if (sFileExecutor == null) {
            synchronized (FileExecutor.class) {
                if (sFileExecutor == null) {
                    // The 30-second keep-alive also applies to core threads once
                    // allowCoreThreadTimeOut is set below, so an idle pool shrinks to zero
                    // threads.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                private final AtomicInteger mCount = new AtomicInteger();

                                @Override
                                public Thread newThread(Runnable r) {
                                    // Threads are numbered from 1, as file-task-1, file-task-2 and
                                    // so on.
                                    Thread thread = new Thread(r, "file-task-" + mCount.incrementAndGet());
                                    // Runs one step below normal priority.
                                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                                    return thread;
                                }
                            });
                    executor.allowCoreThreadTimeOut(true);
                    // The field is set only after the pool is fully configured, so a reader of the
                    // volatile field never sees a half-built pool.
                    sFileExecutor = executor;
                }
            }
        }
        return sFileExecutor;
    }
}
