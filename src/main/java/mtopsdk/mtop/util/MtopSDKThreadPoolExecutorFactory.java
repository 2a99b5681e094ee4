/*
 * Holds the process-wide pools that gateway work runs on: a default pool of three threads, a
 * request pool of four, and an optional set of callback executors handed out in turn. The two
 * pools are made on first use. Each setter ignores null and replaces what later getters return, so
 * a caller that already holds the old pool keeps using it.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pools gateway calls run on: one for requests, one for other work, and the executors
 * that listeners are called back on. The application may set its own.
 */
public class MtopSDKThreadPoolExecutorFactory {
    private static volatile ThreadPoolExecutor defaultThreadPoolExecutor;
    private static volatile ThreadPoolExecutor requestThreadPoolExecutor;
    private static volatile ExecutorService[] callbackExecutorServices;
    private static final AtomicInteger CALLBACK_INDEX = new AtomicInteger();

    private static ThreadPoolExecutor newPool(final String name, int size) {
        // Core and maximum size are equal and the queue has no bound, so the pool never grows past
        // size threads and extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        // Daemon threads do not hold the JVM open at exit.
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle threads, core ones included, end after 60 seconds, so an unused pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        // Double-checked creation: the volatile field and the class lock ensure only one pool is
        // made when threads race on first use.
        if (defaultThreadPoolExecutor == null) {
            synchronized (MtopSDKThreadPoolExecutorFactory.class) {
                if (defaultThreadPoolExecutor == null) {
                    defaultThreadPoolExecutor = newPool("mtopsdk-default", 3);
                }
            }
        }
        return defaultThreadPoolExecutor;
    }

    public static void setDefaultThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (executor != null) {
            defaultThreadPoolExecutor = executor;
        }
    }

    public static ThreadPoolExecutor getRequestThreadPoolExecutor() {
        if (requestThreadPoolExecutor == null) {
            synchronized (MtopSDKThreadPoolExecutorFactory.class) {
                if (requestThreadPoolExecutor == null) {
                    requestThreadPoolExecutor = newPool("mtopsdk-request", 4);
                }
            }
        }
        return requestThreadPoolExecutor;
    }

    public static void setRequestThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (executor != null) {
            requestThreadPoolExecutor = executor;
        }
    }

    public static void setCallbackExecutorServices(ExecutorService[] executors) {
        if (executors != null && executors.length > 0) {
            callbackExecutorServices = executors;
        }
    }

    /** The executor a listener is called back on; the default pool when none was set. */
    public static ExecutorService getCallbackExecutorService() {
        ExecutorService[] executors = callbackExecutorServices;
        if (executors == null) {
            return getDefaultThreadPoolExecutor();
        }
        // Executors are taken round-robin. Once the counter wraps past Integer.MAX_VALUE it goes
        // negative, and the abs of the remainder keeps the index in range: -7 % 3 is -1, which
        // gives executor 1.
        return executors[Math.abs(CALLBACK_INDEX.getAndIncrement() % executors.length)];
    }

    public static Future<?> submit(Runnable runnable) {
        return getDefaultThreadPoolExecutor().submit(runnable);
    }

    public static Future<?> submitRequestTask(Runnable runnable) {
        return getRequestThreadPoolExecutor().submit(runnable);
    }
}
