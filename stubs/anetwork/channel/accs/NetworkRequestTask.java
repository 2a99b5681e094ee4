/*
 * Stand-in for the network SDK (anetwork): a request that the push channel (ACCS) carries in the
 * SDK. No push channel carries requests here; it goes over HTTP like any other.
 */
package anetwork.channel.accs;

import android.os.Handler;

import java.util.concurrent.Future;

import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.http.ExecutorPool;
import anetwork.channel.http.HttpTask;

public class NetworkRequestTask extends HttpTask {
    public NetworkRequestTask(RequestContext request, ParcelableObject context, Handler handler, ParcelableNetworkListener listener) {
        super(request, context, handler, listener);
    }

    /** Queues the request and gives its future. */
    public ParcelableFuture start() {
        Future<?> future = ExecutorPool.getCommonExecutor().submit(this);
        onSubmitted();
        return new ParcelableFutureResponse(future);
    }
}
