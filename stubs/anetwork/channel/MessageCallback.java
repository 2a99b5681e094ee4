/*
 * Stand-in for the network SDK (anetwork): gets pushed messages.
 */
package anetwork.channel;

public interface MessageCallback {
    void onMessage(String messageData);
}
