/*
 * Stand-in for the network SDK (anetwork): a timeout of one request. When the scheduler fires it
 * before it was cancelled, the callback hears of it once.
 */
package anetwork.channel.timer;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutHandler implements Runnable {
    public interface ICallback {
        void onTimeout();
    }

    private final ICallback callback;
    private final AtomicBoolean done = new AtomicBoolean(false);
    private volatile ScheduledFuture<?> future;

    public TimeoutHandler(ICallback callback) {
        this.callback = callback;
    }

    void setFuture(ScheduledFuture<?> future) {
        this.future = future;
        done.set(false);
    }

    public void cancel() {
        done.set(true);
        ScheduledFuture<?> f = future;
        if (f != null) {
            f.cancel(false);
        }
    }

    @Override
    public void run() {
        if (done.compareAndSet(false, true) && callback != null) {
            callback.onTimeout();
        }
    }
}
