/*
 * Stand-in for the network channel SDK (anet): a chunk of received bytes.
 */
package anet.channel.bytes;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArray {
    private final byte[] buffer;
    private final int dataLength;

    private ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    /** Wraps the bytes (all of them are data). */
    public static ByteArray i(byte[] data) {
        return data == null ? null : new ByteArray(data, data.length);
    }

    /** Wraps the first length bytes. */
    public static ByteArray j(byte[] data, int length) {
        return data == null ? null : new ByteArray(data, Math.min(length, data.length));
    }

    /** The buffer. */
    public byte[] c() {
        return buffer;
    }

    /** How many bytes of the buffer are data. */
    public int e() {
        return dataLength;
    }

    /** Writes the data to the stream. */
    public void k(OutputStream out) throws IOException {
        out.write(buffer, 0, dataLength);
    }
}
