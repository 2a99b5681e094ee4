/*
 * Stand-in for the network channel SDK (anet): the result of one connection attempt; a says
 * whether it succeeded.
 */
package anet.channel.strategy;

public class ConnEvent {
    public boolean a;

    public ConnEvent(boolean success) {
        this.a = success;
    }
}
