// Stand-in for a shrunk HTTP client library (a class of its default package): a response body.
package unnamed;

import java.io.InputStream;

import okhttp3.ResponseBody;

public class afo {
    private final ResponseBody body;

    afo(ResponseBody body) {
        this.body = body;
    }

    /** The length, -1 when unknown. */
    public long b() {
        return body.contentLength();
    }

    /** The body as a stream; closing it closes the response. */
    public InputStream d() {
        return body.byteStream();
    }
}
