/*
 * Stand-in for the network channel SDK (anet): a request that can be stopped.
 */
package anet.channel.request;

public interface Cancelable {
    void cancel();
}
