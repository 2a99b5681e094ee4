/*
 * Stand-in for the network channel SDK (anet): the data that comes with a connection event.
 */
package anet.channel.entity;

public class EventData {
}
