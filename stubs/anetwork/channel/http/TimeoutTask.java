/*
 * Stand-in for the network SDK (anetwork): what happens when a submitted HTTP request runs past
 * its time: the worker is stopped and the request ends with a timeout.
 */
package anetwork.channel.http;

import java.util.concurrent.Future;

import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.timer.TimeoutHandler;

public class TimeoutTask implements TimeoutHandler.ICallback {
    private final RemoteNetwork network;
    private final Future<?> future;
    private final HttpTask task;

    public TimeoutTask(RemoteNetwork network, Future<?> future, HttpTask task) {
        this.network = network;
        this.future = future;
        this.task = task;
    }

    @Override
    public void onTimeout() {
        if (future != null && future.isDone()) {
            return;
        }
        if (future != null) {
            future.cancel(true);
        }
        if (task != null) {
            task.onTimeout();
        }
    }
}
