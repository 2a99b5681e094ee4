// Stand-in for the SPDY client library (a class of its default package): builds a form body
// (application/x-www-form-urlencoded, UTF-8) from name/value pairs in the order they are added.
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FormBodyBuilder {
    private final StringBuilder content = new StringBuilder();

    public FormBodyBuilder add(String name, String value) {
        if (name == null) {
            return this;
        }
        if (content.length() > 0) {
            content.append('&');
        }
        content.append(encode(name)).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    public RequestBody build() {
        return new RequestBody("application/x-www-form-urlencoded", content.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
