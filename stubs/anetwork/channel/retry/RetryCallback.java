/*
 * Stand-in for the network SDK (anetwork): gives what a persistent request needs to be retried.
 */
package anetwork.channel.retry;

public interface RetryCallback {
    String getRetryInfo();
}
