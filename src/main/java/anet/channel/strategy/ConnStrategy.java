/*
 * Describes one endpoint a connection may use, an IP, port and protocol with timeouts, a retry
 * count and a priority, and pairs it with a ConnInfo that records how connecting to it went.
 * Connection events are forwarded to that ConnInfo and comparison is delegated to it, so sorting
 * strategies orders them by status and latency, and priority plays no part. reset makes a failed
 * strategy eligible again, and describe gives the compact text that toString also returns.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventData;
import anet.channel.entity.EventType;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

class ConnStrategy implements ConnStrategyInfo, Serializable, Comparable {
    private final ConnStrategy$ConnInfo connInfo;
    private int connectTimeout;
    public final String ip;
    public final String protocol;
    private int readTimeout;
    private int retryTimes;
    /**
     * Transient, so it is not serialized and reads back as false after a restore.
     */
    public transient boolean dirty;
    private int priority;
    public final int port;

    ConnStrategy(String ip, int port, String protocol, int connectTimeout, int readTimeout, int retryTimes, int priority) {
        this.ip = ip;
        this.port = port;
        this.protocol = protocol;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryTimes = retryTimes;
        this.priority = priority;
        this.connInfo = new ConnStrategy$ConnInfo();
    }

    public int compareInfo(ConnStrategy connStrategy) {
        Exist.b(Exist.a() ? 1 : 0);
        return this.connInfo.compareInfo(connStrategy.connInfo);
    }

    @Override
    public String getIp() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.ip;
    }

    @Override
    public int getPort() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.port;
    }

    @Override
    public ConnType getConnType() {
        ConnType connType;
        Exist.b(Exist.a() ? 1 : 0);
        // Only the four exact lowercase names map to specific types. Any other protocol string,
        // "http" included, becomes HTTP, and a null protocol throws NullPointerException here.
        if (this.protocol.equals("spdy")) {
            connType = ConnType.Common;
        } else if (this.protocol.equals("spdy-ssl")) {
            connType = ConnType.SLIGHTSSL;
        } else if (this.protocol.equals("spdy-bio")) {
            connType = ConnType.ACCS;
        } else if (this.protocol.equals("https")) {
            connType = ConnType.HTTPS;
        } else {
            connType = ConnType.HTTP;
        }
        return connType;
    }

    public void onEvent(EventType eventType, EventData event) {
        Exist.b(Exist.a() ? 1 : 0);
        this.connInfo.onEvent(eventType, event);
    }

    @Override
    public int getConnectTimeout() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.readTimeout;
    }

    @Override
    public int getRetryTimes() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.retryTimes;
    }

    @Override
    public int getPriority() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.priority;
    }

    public String getProtocol() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.protocol;
    }

    /**
     * True from a connect or auth failure until reset is called.
     */
    public boolean isUnavailable() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.connInfo.status == ConnStrategy$ConnStatus.UNAVALIBLE;
    }

    public String getStatusText() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.connInfo.getStatusText();
    }

    public ConnStrategy$ConnStatus getStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.connInfo.status;
    }

    /**
     * Only an unavailable strategy goes back to NO_TRY; a connected or authenticated one keeps its
     * status.
     */
    public void reset() {
        Exist.b(Exist.a() ? 1 : 0);
        this.connInfo.resetIfUnavailable();
    }

    public String describe() {
        Exist.b(Exist.a() ? 1 : 0);
        // For port 80, protocol spdy and an untried status, the text is the IP followed by " 80
        // spdy N", all inside braces.
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append('{').append(this.ip).append(' ').append(this.port).append(' ').append(this.protocol).append(' ');
        stringBuilder.append(this.connInfo.status.getChar());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public int compareTo(Object obj) {
        Exist.b(Exist.a() ? 1 : 0);
        return compareInfo((ConnStrategy) obj);
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return describe();
    }
}
