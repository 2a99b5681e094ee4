/*
 * Stand-in for the network channel SDK (anet): the figures of one request.
 */
package anet.channel.statist;

public class RequestStatistic {
    public String host;
    public String bizId;
    public int statusCode;
    public long sendDataSize;
    public long recDataSize;
    public long reqStart;
    public long oneWayTime;

    public RequestStatistic(String host, String bizId) {
        this.host = host;
        this.bizId = bizId;
        this.reqStart = System.currentTimeMillis();
    }
}
