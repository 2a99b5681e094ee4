/*
 * Stand-in for the network channel SDK (anet): told when the network's speed class changes.
 */
package anet.channel.monitor;

public interface INetworkQualityChangeListener {
    void onNetworkQualityChanged(NetworkSpeed speed);
}
