/*
 * Stand-in for the network SDK (anetwork): the figures of one request.
 */
package anetwork.channel.statist;

import java.io.Serializable;

public class StatisticData implements Serializable {
    public String host;
    public String connectionType = "http";
    public int resultCode;
    /** Bytes received per millisecond of the transfer (KB/s). */
    public long dataSpeed;
    public long firstDataTime;
    public long sendBeforeTime;
    public long serverRT;
    public long oneWayTime;
    public long totalSize;
    /** Why the request timed out or failed before an answer, e.g. "NO_NET"; null otherwise. */
    public String timeoutType;

    @Override
    public String toString() {
        return "StatisticData[host=" + host + ", resultCode=" + resultCode + ", oneWayTime=" + oneWayTime
                + ", firstDataTime=" + firstDataTime + ", totalSize=" + totalSize + ", dataSpeed=" + dataSpeed + "]";
    }
}
