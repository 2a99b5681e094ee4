package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventData;
import anet.channel.entity.EventType;

/**
 * One way to reach a host: its address, port, protocol and time limits.
 */
public interface IConnStrategy {
    String getIp();

    int getPort();

    ConnType getConnType();

    int getConnectionTimeout();

    int getReadTimeout();

    int getRetryTimes();

    int getHeartbeat();

    boolean isNeedAuth();

    boolean isAvailable();

    /** The protocol; a plain strategy answers from its connection type. */
    default ConnProtocol getProtocol() {
        ConnType type = getConnType();
        return new ConnProtocol(type == ConnType.HTTP || type == ConnType.Common ? "http" : "https");
    }

    /** Told of a connection event on this way; a plain strategy keeps nothing. */
    default void notifyEvent(EventType eventType, EventData event) {
    }

    default int getIpType() {
        String ip = getIp();
        return ip != null && ip.indexOf(':') >= 0 ? 2 : 1;
    }
}
