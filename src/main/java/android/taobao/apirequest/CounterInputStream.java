/*
 * Wraps an input stream and adds to m_count the bytes returned by the two array-based reads,
 * counting only positive results so end of stream (-1) and zero-length reads leave it unchanged.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CounterInputStream extends FilterInputStream {
    static {
        ReportUtil.by(1016070151);
    }

    protected CounterInputStream(InputStream in) {
        super(in);
    }

    int m_count = 0;

    @Override
    public int read(byte[] buffer) throws IOException {
        // Reads from the wrapped stream directly, because FilterInputStream.read(byte[]) would
        // call the overridden three-argument read and count the same bytes twice.
        int read = this.in.read(buffer);
        if (read > 0) {
            this.m_count += read;
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int i, int j) throws IOException {
        int read = super.read(buffer, i, j);
        if (read > 0) {
            this.m_count += read;
        }
        return read;
    }
}
