/*
 * Stand-in for the network SDK (anetwork): the network that sends over SPDY in the SDK. No SPDY
 * connection is made here; its requests go over HTTP on the common pool.
 */
package anetwork.channel.anet;

import android.content.Context;

import java.util.concurrent.Future;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork$Stub;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.http.ExecutorPool;
import anetwork.channel.http.HttpEnvironment;
import anetwork.channel.http.HttpTask;

public class ANetworkDelegate extends RemoteNetwork$Stub {
    public ANetworkDelegate(Context context) {
        HttpEnvironment.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) {
        return new HttpTask(new RequestContext(request, RequestContext.DEFAULT_TYPE), null, null, null).sendSync();
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        HttpTask task = new HttpTask(new RequestContext(request, RequestContext.DEFAULT_TYPE), null, null, listener);
        Future<?> future = ExecutorPool.getCommonExecutor().submit(task);
        task.onSubmitted();
        return new ParcelableFutureResponse(future);
    }
}
