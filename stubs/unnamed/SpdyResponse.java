// Stand-in for the SPDY client library (a class of its default package): the server's answer to
// one call: status, headers and body.
package unnamed;

public class SpdyResponse {
    private final int code;
    private final SpdyHeaders headers;
    private final ResponseBody body;

    public SpdyResponse(int code, SpdyHeaders headers, ResponseBody body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    /** True for 2xx statuses. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public SpdyHeaders headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }
}
