/*
 * Stand-in for the network channel SDK (anet): the body of a request.
 */
package anet.channel.request;

public interface BodyEntry {
    String getContentType();

    byte[] getBytes();
}
