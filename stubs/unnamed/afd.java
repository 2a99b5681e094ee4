// Stand-in for a shrunk HTTP client library (a class of its default package): the builder of a
// set of headers.
package unnamed;

import okhttp3.Headers;

public class afd {
    private final Headers.Builder builder = new Headers.Builder();

    /** Adds a header. */
    public afd a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public aff a() {
        return new aff(builder.build());
    }
}
