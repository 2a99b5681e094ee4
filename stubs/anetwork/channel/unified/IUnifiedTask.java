/*
 * Stand-in for the network SDK (anetwork): one task of a request (the main one, or a second try
 * over another network path) that runs and can be called off.
 */
package anetwork.channel.unified;

public interface IUnifiedTask extends Runnable {
    void cancel();

    /** Whether the task's answer already came; the request's other tasks then stand down. */
    default boolean isResponseReturn() {
        return false;
    }
}
