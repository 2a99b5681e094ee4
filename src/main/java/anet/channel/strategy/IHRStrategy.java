package anet.channel.strategy;

/**
 * The strategy of a host whose requests may be raced over several connections.
 */
public interface IHRStrategy {
    String getHost();
}
