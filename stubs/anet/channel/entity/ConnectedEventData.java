/*
 * Stand-in for the network channel SDK (anet): the data of a CONNECTED event, with the time the
 * connection took to set up.
 */
package anet.channel.entity;

public class ConnectedEventData extends EventData {

    /** Milliseconds the connection took to set up. */
    public long latency;
}
