/*
 * Stand-in for the network SDK (anetwork): the network status listeners, told by the channel's
 * network status helper.
 */
package anetwork.channel.monitor;

import anet.channel.status.NetworkStatusHelper;
import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;

public class b {

    /** Adds a listener. */
    public static void a(final a_2 listener) {
        if (listener == null) {
            return;
        }
        NetworkStatusHelper.a(new NetworkStatusHelper.INetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status) {
                listener.onNetworkStatusChanged(NetworkStatus.of(status));
            }
        });
    }
}
