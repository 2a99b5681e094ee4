package anetwork.channel.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the network layer.
 */
public class ExecutorPool {

    /**
     * A pool whose threads run at the priority, with the core and most threads, how long (s) an
     * idle extra thread is kept, and a queue of the capacity (0 for no limit).
     */
    public static ThreadPoolExecutor newExecutor(final int priority, int corePoolSize, int maxPoolSize,
            int keepAliveSeconds, int queueCapacity) {
        BlockingQueue<Runnable> queue = queueCapacity > 0
                ? new LinkedBlockingQueue<Runnable>(queueCapacity) : new LinkedBlockingQueue<Runnable>();
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ANet-pool-" + count.incrementAndGet());
                thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                return thread;
            }
        };
        return new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), keepAliveSeconds,
                TimeUnit.SECONDS, queue, factory);
    }

    private static class Holder {
        static final ThreadPoolExecutor PRIORITY = newExecutor(Thread.NORM_PRIORITY + 1, 4, 4, 60, 0);
        static final ThreadPoolExecutor COMMON = newExecutor(Thread.NORM_PRIORITY, 2, 2, 60, 0);
    }

    /** The pool of requests to the hosts that UrlPolicy gives priority. */
    public static ThreadPoolExecutor getPriorityExecutor() {
        return Holder.PRIORITY;
    }

    /** The pool of requests to other hosts. */
    public static ThreadPoolExecutor getCommonExecutor() {
        return Holder.COMMON;
    }
}
