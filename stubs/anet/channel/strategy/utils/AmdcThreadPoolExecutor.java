/*
 * Stand-in for the network channel SDK (anet): the one background thread of the dispatch and
 * strategy work.
 */
package anet.channel.strategy.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AmdcThreadPoolExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AMDC");
            t.setDaemon(true);
            return t;
        }
    });

    public static Future<?> submitTask(Runnable task) {
        return EXECUTOR.submit(task);
    }

    /** Runs the task after delayMillis. */
    public static Future<?> scheduleTask(Runnable task, long delayMillis) {
        return EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** The same as scheduleTask. */
    public static Future<?> c(Runnable task, long delayMillis) {
        return scheduleTask(task, delayMillis);
    }
}
