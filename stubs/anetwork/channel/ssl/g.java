/*
 * Stand-in for the network SDK (anetwork): the callback that an older version of the SDK asked
 * about a server's SSL certificate. No member is called here.
 */
package anetwork.channel.ssl;

public interface g {
}
