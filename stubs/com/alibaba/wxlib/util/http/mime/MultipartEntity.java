// Stand-in for the wxlib support library of the IM SDK: MultipartEntity, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime;

import com.alibaba.wxlib.util.http.mime.content.StringBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An HTTP entity that writes its parts as a multipart/form-data body.
 */
public class MultipartEntity extends AbstractHttpEntity {
    private static final byte[] CRLF = {'\r', '\n'};

    private final String boundary;
    private final Charset charset;
    private final List<String> names = new ArrayList<>();
    private final List<StringBody> bodies = new ArrayList<>();

    public MultipartEntity() {
        this(HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    public MultipartEntity(HttpMultipartMode mode) {
        this(mode, null, null);
    }

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        this.boundary = boundary != null ? boundary : UUID.randomUUID().toString().replace("-", "");
        this.charset = charset != null ? charset : StandardCharsets.UTF_8;
        setContentType("multipart/form-data; boundary=" + this.boundary);
    }

    public void addPart(String name, StringBody body) {
        names.add(name);
        bodies.add(body);
    }

    @Override
    public boolean isRepeatable() {
        // This stub reports repeatable even when a part cannot tell its length, whereas httpmime
        // answers false in that case.
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /** The body's length in bytes; -1 when a part can't tell its length. */
    @Override
    public long getContentLength() {
        long total = 0;
        for (int i = 0; i < bodies.size(); i++) {
            long length = bodies.get(i).getContentLength();
            if (length < 0) {
                return -1;
            }
            total += partHeader(i).length + length + CRLF.length;
        }
        return total + closing().length;
    }

    @Override
    public InputStream getContent() throws IOException {
        // This stub buffers the whole body and returns it as a stream, while Apache httpmime's
        // MultipartEntity throws UnsupportedOperationException from getContent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(partHeader(i));
            bodies.get(i).writeTo(out);
            out.write(CRLF);
        }
        out.write(closing());
        out.flush();
    }

    private byte[] partHeader(int index) {
        StringBody body = bodies.get(index);
        StringBuilder header = new StringBuilder();
        header.append("--").append(boundary).append("\r\n");
        header.append("Content-Disposition: form-data; name=\"").append(names.get(index)).append('"');
        if (body.getFilename() != null) {
            header.append("; filename=\"").append(body.getFilename()).append('"');
        }
        header.append("\r\n");
        if (body.getFilename() != null) {
            header.append("Content-Type: ").append(body.getMimeType()).append("\r\n");
        }
        header.append("\r\n");
        return header.toString().getBytes(charset);
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(charset);
    }
}
