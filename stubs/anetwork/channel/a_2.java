/*
 * Stand-in for the network SDK (anetwork): a request body read in pieces.
 */
package anetwork.channel;

public interface a_2 {
    /** Whether the whole body was read. */
    boolean isCompleted();

    /** Copies the next bytes of the body into the buffer and gives back how many. */
    int read(byte[] buffer);
}
