/*
 * Serves remote network calls by wrapping each request in a RequestContext of the default type and
 * starting a NetworkRequestTask. The start result is then wrapped in a FutureResult. The
 * synchronous call is the asynchronous path followed by a bounded wait. The constructor
 * initialises HttpEnvironment with the given context before any request is handled.
 */
package anetwork.channel.accs;

import android.content.Context;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork$Stub;
import anetwork.channel.degrade.FutureResult;
import anetwork.channel.entity.RequestContext;
import anetwork.channel.http.HttpEnvironment;

import pnf.this_.object.does.not.Exist;

public class AccsDelegate extends RemoteNetwork$Stub {

	public AccsDelegate(Context context){
		HttpEnvironment.init(context);
	}
	
	// 实现aidl RemoteNetwork
	@Override
	public NetworkResponse sendSync(ParcelableRequest request) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		// With no listener, the result reaches the caller only through the returned future.
		ParcelableFuture pf = sendAsync(request,null);
		try {
			// Waits at most 20000 ms, that is 20 seconds. A timeout or any other exception is
			// printed and null is returned, so callers must handle a null response.
			return pf.get(20000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ParcelableFuture sendAsync(ParcelableRequest request,
			ParcelableNetworkListener listener) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		RequestContext requestContext = new RequestContext(
				request, RequestContext.DEFAULT_TYPE);
		NetworkRequestTask task = new NetworkRequestTask(
				requestContext, null, null, listener);
		return new FutureResult(task.start());
	}

}
