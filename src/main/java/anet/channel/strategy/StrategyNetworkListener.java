package anet.channel.strategy;

import anet.channel.util.NetworkStatusHelper$NetworkStatus;
import anet.channel.util.NetworkStatusListener;

/**
 * On a network change, the center remembers the new network and checks the table of that network.
 */
class StrategyNetworkListener implements NetworkStatusListener {

    private final StrategyCenter center;

    StrategyNetworkListener(StrategyCenter center) {
        this.center = center;
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatusHelper$NetworkStatus status) {
        center.networkStatus = status;
        center.commitTTLCheckTask();
    }
}
