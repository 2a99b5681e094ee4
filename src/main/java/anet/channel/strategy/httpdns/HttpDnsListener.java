package anet.channel.strategy.httpdns;

import anet.channel.strategy.StrategyResultParser;

/**
 * Told when the HTTP DNS service answers with new strategies.
 */
public interface HttpDnsListener {

    void onHttpDnsResponse(StrategyResultParser.HttpDnsResponse response);
}
