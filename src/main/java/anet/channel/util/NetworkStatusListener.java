package anet.channel.util;

/**
 * Told when the device moves to another network.
 */
public interface NetworkStatusListener {

    void onNetworkStatusChanged(NetworkStatusHelper$NetworkStatus status);
}
