// Stand-in for a shrunk HTTP client library (a class of its default package): a set of headers.
package unnamed;

import java.util.List;
import java.util.Set;

import okhttp3.Headers;

public class aff {
    private final Headers headers;

    aff(Headers headers) {
        this.headers = headers;
    }

    Headers toOkHttp() {
        return headers;
    }

    /** How many headers there are. */
    public int a() {
        return headers.size();
    }

    /** The header names. */
    public Set<String> b() {
        return headers.names();
    }

    /** The values of a header. */
    public List<String> c(String name) {
        return headers.values(name);
    }
}
