/*
 * Stand-in for the network SDK (anetwork): a request that can be called off.
 */
package anetwork.channel.anet;

public interface Cancelable {
}
