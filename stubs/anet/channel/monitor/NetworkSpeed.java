/*
 * Stand-in for the network channel SDK (anet): how fast the network is.
 */
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow,
    Fast
}
