/*
 * Stand-in for the network channel SDK (anet): the data that comes with a connection event.
 */
package anet.channel.entity;

public class EventData {

    /** The error code of a failed connection (0 when there is none). */
    public int errorCode;

    /** What went wrong, or null. */
    public String errorDetail;
}
