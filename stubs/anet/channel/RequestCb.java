/*
 * Stand-in for the network channel SDK (anet): told of a request's status, body chunks and end.
 */
package anet.channel;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anet.channel.statist.RequestStatistic;

public interface RequestCb {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceive(ByteArray data, boolean finished);

    void onFinish(int code, String msg, RequestStatistic statistic);
}
