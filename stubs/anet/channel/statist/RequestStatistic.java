/*
 * Stand-in for the network channel SDK (anet): the figures of one request.
 */
package anet.channel.statist;

import java.util.concurrent.atomic.AtomicBoolean;

public class RequestStatistic {
    public String host;
    public String bizId;
    public int statusCode;
    public long sendDataSize;
    public long recDataSize;
    public long reqStart;
    public long oneWayTime;
    /** Milliseconds from the start to the first byte of the answer, and of them the server's. */
    public long firstDataTime;
    public long serverRT;
    public String connType;
    public String ip;
    public int port;
    /** Set once the request has ended; a late answer is dropped. */
    public final AtomicBoolean isDone = new AtomicBoolean(false);

    public RequestStatistic(String host, String bizId) {
        this.host = host;
        this.bizId = bizId;
        this.reqStart = System.currentTimeMillis();
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public void setIPAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
