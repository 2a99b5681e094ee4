/*
 * Holds one body chunk as HttpNetwork's ListenerCallback reports it; the index counts from 1, and
 * the total is 0 when the body length is unknown.
 */
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;

/**
 * One chunk of a response body: its index (from 1), size, the whole length and the bytes.
 */
public class DefaultProgressEvent implements NetworkEvent.ProgressEvent {
    private final int index;
    private final int size;
    private final int total;
    private final byte[] bytedata;

    public DefaultProgressEvent(int index, int size, int total, byte[] bytedata) {
        this.index = index;
        this.size = size;
        this.total = total;
        // The array is kept as given, not copied.
        this.bytedata = bytedata;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public byte[] getBytedata() {
        return bytedata;
    }

    @Override
    public String getDesc() {
        // Empty rather than null, so callers can use it without a check.
        return "";
    }
}
