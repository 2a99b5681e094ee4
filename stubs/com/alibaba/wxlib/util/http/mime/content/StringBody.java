// Stand-in for the wxlib support library of the IM SDK: StringBody, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text part of a multipart body, sent as UTF-8.
 */
public class StringBody {
    private final byte[] content;

    public StringBody() {
        this("");
    }

    public StringBody(String text) {
        this(text, StandardCharsets.UTF_8);
    }

    public StringBody(String text, Charset charset) {
        this.content = (text == null ? "" : text).getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /** The file name of the part; null for a text part. */
    public String getFilename() {
        return null;
    }

    public String getMimeType() {
        return "text/plain; charset=UTF-8";
    }

    public long getContentLength() {
        return content.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
