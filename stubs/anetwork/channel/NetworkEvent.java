/*
 * Stand-in for the network SDK (anetwork): the events of an asynchronous request.
 */
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

public interface NetworkEvent {

    /** The end of a request: its HTTP status (or a negative error code) and figures. */
    interface FinishEvent {
        int getHttpCode();

        String getDesc();

        StatisticData getStatisticData();
    }

    /** A chunk of the response body. */
    interface ProgressEvent {
        int getIndex();

        int getSize();

        int getTotal();

        byte[] getBytedata();

        String getDesc();
    }
}
