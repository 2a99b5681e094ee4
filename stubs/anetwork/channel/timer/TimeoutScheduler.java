/*
 * Stand-in for the network SDK (anetwork): fires request timeouts on one timer thread.
 */
package anetwork.channel.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimeoutScheduler {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ANet-timeout");
            t.setDaemon(true);
            return t;
        }
    });

    /** Fires the handler after delayMillis unless it is cancelled first. */
    public static void schedule(TimeoutHandler handler, long delayMillis) {
        if (handler == null) {
            return;
        }
        handler.setFuture(TIMER.schedule(handler, delayMillis, TimeUnit.MILLISECONDS));
    }
}
