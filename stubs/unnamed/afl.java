// Stand-in for a shrunk HTTP client library (a class of its default package): a request and its
// builder (a(url), b(name, value) adds a header, a() plain GET, a(headers) replaces the headers,
// d() builds).
package unnamed;

import okhttp3.Request;

public class afl {
    private final Request request;

    afl(Request request) {
        this.request = request;
    }

    Request toOkHttp() {
        return request;
    }

    public static class a {
        private final Request.Builder builder = new Request.Builder();

        /** The URL; throws IllegalArgumentException when it does not parse. */
        public a a(String url) {
            builder.url(url);
            return this;
        }

        /** Adds a header. */
        public a b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** A GET request. */
        public a a() {
            builder.get();
            return this;
        }

        /** Replaces the headers. */
        public a a(aff headers) {
            builder.headers(headers.toOkHttp());
            return this;
        }

        public afl d() {
            return new afl(builder.build());
        }
    }
}
