package anet.channel.strategy;

import anet.channel.strategy.httpdns.HttpDnsListener;

/**
 * Puts the answers of the HTTP DNS service into the table of the current network, tells the
 * strategy listeners and schedules saving and the next time-to-live check.
 */
class StrategyDnsListener implements HttpDnsListener {

    private final StrategyCenter center;

    StrategyDnsListener(StrategyCenter center) {
        this.center = center;
    }

    @Override
    public void onHttpDnsResponse(StrategyResultParser.HttpDnsResponse response) {
        StrategyTable table = center.getCurrentTable();
        if (table == null) {
            return;
        }
        table.update(response);
        center.notifyStrategyUpdated(response);
        center.commitPersistentTask();
        center.commitTTLCheckTask();
    }
}
