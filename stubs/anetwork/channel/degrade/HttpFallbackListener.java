/*
 * Stand-in for the network SDK (anetwork): the listener of a request that was moved from SPDY to
 * HTTP. It hands everything on to the caller's listener and logs how the HTTP try ended.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;
import android.util.Log;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.RemoteNetwork;

public class HttpFallbackListener extends ForwardingNetworkListener {
    private final RemoteNetwork network;
    private final String host;

    public HttpFallbackListener(RemoteNetwork network, ParcelableNetworkListener listener, String host) {
        super(listener);
        this.network = network;
        this.host = host;
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException {
        Log.i("ANet.HttpFallback", "HTTP try of " + host + " ended: " + (event == null ? null : event.getHttpCode()));
        super.onFinished(event, context);
    }
}
