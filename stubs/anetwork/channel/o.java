/*
 * Stand-in for the network SDK (anetwork): the answer of a plain HTTP fetch.
 */
package anetwork.channel;

public interface o {
    int getStatusCode();

    byte[] getBytedata();
}
