/*
 * Stand-in for the network SDK (anetwork): marker of a listener of an asynchronous request.
 */
package anetwork.channel;

public interface NetworkListener {
}
