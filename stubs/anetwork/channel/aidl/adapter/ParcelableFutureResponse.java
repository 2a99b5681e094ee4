/*
 * Stand-in for the network SDK (anetwork): a ParcelableFuture over a Future of the executor that
 * runs the request. A null future reads as not done with no response.
 */
package anetwork.channel.aidl.adapter;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture$Stub;

public class ParcelableFutureResponse extends ParcelableFuture$Stub {
    private final Future<?> future;

    public ParcelableFutureResponse(Future<?> future) {
        this.future = future;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return future != null && future.cancel(mayInterrupt);
    }

    @Override
    public NetworkResponse get(long timeout) {
        if (future == null) {
            return null;
        }
        try {
            Object result = future.get(timeout, TimeUnit.MILLISECONDS);
            return result instanceof NetworkResponse ? (NetworkResponse) result : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future != null && future.isDone();
    }
}
