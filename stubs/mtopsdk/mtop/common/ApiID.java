/*
 * Stand-in for the API gateway SDK (mtopsdk): handle of a running asynchronous gateway call.
 */
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private volatile Future<?> future;
    private volatile boolean cancelled;

    public ApiID(Future<?> future) {
        this.future = future;
    }

    public void setCall(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the call; its listener is then not told of the end. */
    public boolean cancelApiCall() {
        cancelled = true;
        Future<?> f = future;
        return f == null || f.cancel(true);
    }

    @Override
    public String toString() {
        return "ApiID [call=" + future + "]";
    }
}
