/*
 * Stand-in for the network channel SDK (anet): how a session reached its host: the way
 * (strategy) it took.
 */
package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

public class ConnInfo {
    public final String host;
    public final IConnStrategy strategy;

    public ConnInfo(String host, IConnStrategy strategy) {
        this.host = host;
        this.strategy = strategy;
    }
}
