package anet.channel.strategy;

/**
 * Told when new connection strategies arrived, with the dispatch answer they came in.
 */
public interface IStrategyListener {
    void onStrategyUpdated(StrategyResultParser.HttpDnsResponse response);
}
