/*
 * Stand-in for the network SDK (anetwork): the answer of a request made with syncSend.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

import anetwork.channel.statist.StatisticData;

public interface Response {
    int getStatusCode();

    String getDesc();

    byte[] getBytedata();

    Map<String, List<String>> getConnHeadFields();

    Throwable getError();

    StatisticData getStatisticData();
}
