/*
 * Stand-in for the network SDK (anetwork): one request parameter, a key and its value.
 */
package anetwork.channel;

public interface m {
    String getKey();

    String getValue();
}
