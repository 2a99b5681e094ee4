/*
 * Stand-in for the network channel SDK (anet): the channel's worker threads.
 */
package anet.channel.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorFactory {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "anet-timer");
        t.setDaemon(true);
        return t;
    });
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "anet-worker");
        t.setDaemon(true);
        return t;
    });

    /** Runs the task on a worker thread. */
    public static Future<?> g(Runnable task) {
        return WORKERS.submit(task);
    }

    /** Runs the task on a worker thread after the delay. */
    public static Future<?> h(Runnable task, long delay, TimeUnit unit) {
        return n(task, delay, unit);
    }

    /** Runs the task on a worker thread after the delay. */
    public static Future<?> n(Runnable task, long delay, TimeUnit unit) {
        return SCHEDULER.schedule(() -> WORKERS.submit(task), delay, unit);
    }

    /** Runs the task on a worker thread (low priority work). */
    public static Future<?> m(Runnable task) {
        return WORKERS.submit(task);
    }
}
