// Stand-in for the SPDY client library (a class of its default package): the body of a response,
// read as a stream.
package unnamed;

import java.io.InputStream;

public class ResponseBody {
    private final long contentLength;
    private final InputStream stream;

    public ResponseBody(long contentLength, InputStream stream) {
        this.contentLength = contentLength;
        this.stream = stream;
    }

    /** The length the server gave, or -1 when it gave none. */
    public long contentLength() {
        return contentLength;
    }

    public InputStream byteStream() {
        return stream;
    }
}
