/*
 * Stand-in for the network channel SDK (anet): thrown when a session is asked for without network.
 */
package anet.channel;

public class NoNetworkException extends Exception {
    public NoNetworkException(String message) {
        super(message);
    }
}
