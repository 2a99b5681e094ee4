// Stand-in for a shrunk HTTP client library (a class of its default package): a response.
package unnamed;

import okhttp3.Response;

public class afn {
    private final Response response;

    afn(Response response) {
        this.response = response;
    }

    /** The status code. */
    public int c() {
        return response.code();
    }

    /** The headers. */
    public aff g() {
        return new aff(response.headers());
    }

    /** The body; null when there is none. */
    public afo h() {
        return response.body() == null ? null : new afo(response.body());
    }
}
