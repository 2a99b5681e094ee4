package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * One way to connect to a host: address, port, protocol and the timeouts and retries to use.
 */
public interface ConnStrategyInfo {

    String getIp();

    int getPort();

    ConnType getConnType();

    int getConnectTimeout();

    int getReadTimeout();

    int getRetryTimes();

    int getPriority();
}
