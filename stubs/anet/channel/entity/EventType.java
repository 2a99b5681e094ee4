/*
 * Stand-in for the network channel SDK (anet): kinds of connection events.
 */
package anet.channel.entity;

public enum EventType {
    CONNECTED,
    DISCONNECTED,
    CONNECT_FAIL,
    AUTH_SUCC,
    AUTH_FAIL
}
