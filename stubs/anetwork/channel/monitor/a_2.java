/*
 * Stand-in for the network SDK (anetwork): told when the network's status or quality changes.
 */
package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;

public interface a_2 {
    void onNetworkStatusChanged(NetworkStatus status);

    void onNetworkQualityChanged();
}
