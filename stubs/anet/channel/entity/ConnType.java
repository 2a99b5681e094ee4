/*
 * Stand-in for the network channel SDK (anet): the kind of a connection.
 */
package anet.channel.entity;

public enum ConnType {
    HTTP,
    HTTPS,
    Common,
    SLIGHTSSL,
    ACCS,
    H2_ACCS_0RTT
}
