/*
 * Stand-in for the network SDK (anetwork): the listener of a request sent by the SPDY delegate.
 * It hands everything on to the caller's listener. The SPDY delegate sends over HTTP here, so a
 * failed request has nothing to be moved to, and a degrade is refused.
 */
package anetwork.channel.degrade;

import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;

public class SpdyResponseListener extends ForwardingNetworkListener {
    private final RemoteNetwork network;
    private final ParcelableRequest request;
    private final ParcelableFuture future;

    public SpdyResponseListener(RemoteNetwork network, ParcelableNetworkListener listener, ParcelableRequest request,
            ParcelableFuture future) {
        super(listener);
        this.network = network;
        this.request = request;
        this.future = future;
    }

    @Override
    public boolean tryDegrade(int statusCode, String host, String connType, int isSSL) {
        return false;
    }
}
