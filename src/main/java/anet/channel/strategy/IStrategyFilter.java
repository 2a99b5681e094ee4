package anet.channel.strategy;

/**
 * Picks which connection strategies of a host may be used.
 */
public interface IStrategyFilter {
    boolean accept(IConnStrategy strategy);
}
