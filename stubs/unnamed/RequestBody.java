// Stand-in for the SPDY client library (a class of its default package): a request body held in
// memory, with its content type.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class RequestBody {
    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content == null ? new byte[0] : content;
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() {
        return content.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
