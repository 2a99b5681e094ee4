/*
 * Stand-in for the network channel SDK (anet): a request body held in memory.
 */
package anet.channel.request;

public class ByteArrayEntry implements BodyEntry {
    private final byte[] bytes;
    private String contentType;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
