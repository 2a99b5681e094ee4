// Stand-in for the SPDY client library (a class of its default package): a request as the
// program's SPDY channel builds it (URL, method, headers, body).
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpdyRequest {
    private final String url;
    private final String method;
    private final Map<String, List<String>> headers;
    private final RequestBody body;

    private SpdyRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Sets a header, replacing the values it had. */
        public Builder header(String name, String value) {
            if (name != null && value != null) {
                List<String> values = new ArrayList<>(1);
                values.add(value);
                headers.put(name, values);
            }
            return this;
        }

        public Builder get() {
            method = "GET";
            body = null;
            return this;
        }

        /** A POST; a null body sends an empty one. */
        public Builder post(RequestBody body) {
            method = "POST";
            this.body = body;
            return this;
        }

        public SpdyRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new SpdyRequest(this);
        }
    }
}
