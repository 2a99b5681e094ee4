/*
 * Stand-in for the network channel SDK (anet): one address of a host that the dispatch service
 * named, with its protocol; isToRemove marks one the service withdrew.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

public class IPConnStrategy implements IConnStrategy {
    public final String ip;
    public final int port;
    public final int ipType;
    public final String protocol;
    public boolean isToRemove;

    public IPConnStrategy(String ip, int port, String protocol, int ipType) {
        this.ip = ip;
        this.port = port;
        this.protocol = protocol;
        this.ipType = ipType;
    }

    /** Stands for the address, port and protocol together. */
    public int getUniqueId() {
        return (ip + ":" + port + "/" + protocol).hashCode();
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public ConnType getConnType() {
        return "https".equalsIgnoreCase(protocol) ? ConnType.HTTPS : ConnType.HTTP;
    }

    @Override
    public ConnProtocol getProtocol() {
        return new ConnProtocol(protocol);
    }

    @Override
    public int getIpType() {
        return ipType;
    }

    @Override
    public int getConnectionTimeout() {
        return 10000;
    }

    @Override
    public int getReadTimeout() {
        return 10000;
    }

    @Override
    public int getRetryTimes() {
        return 1;
    }

    @Override
    public int getHeartbeat() {
        return 0;
    }

    @Override
    public boolean isNeedAuth() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return !isToRemove;
    }

    @Override
    public String toString() {
        return "{" + ip + ":" + port + "," + protocol + ",ipType=" + ipType + (isToRemove ? ",remove" : "") + "}";
    }
}
