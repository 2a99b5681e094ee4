/*
 * Stand-in for the network SDK (anetwork): one request while its tasks run: its config, its
 * number, whether it has ended, where its answer goes, and the timeout and second-path task that
 * may still be pending.
 */
package anetwork.channel.unified;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import anetwork.channel.interceptor.Callback;

public class RequestContext {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public final RequestConfig config;
    public final String seqNum;
    public final AtomicBoolean isDone = new AtomicBoolean(false);
    public volatile Callback callback;
    public volatile IUnifiedTask multiPathTask;
    public volatile Future<?> timeoutTask;

    public RequestContext(RequestConfig config, Callback callback) {
        this.config = config;
        this.callback = callback;
        this.seqNum = "req" + SEQ.incrementAndGet();
    }

    public void cancelTimeoutTask() {
        Future<?> task = timeoutTask;
        if (task != null) {
            task.cancel(true);
            timeoutTask = null;
        }
    }

    public void cancelMultiPathTask() {
        IUnifiedTask task = multiPathTask;
        if (task != null) {
            task.cancel();
            multiPathTask = null;
        }
    }
}
