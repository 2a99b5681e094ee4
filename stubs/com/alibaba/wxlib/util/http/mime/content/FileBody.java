// Stand-in for the wxlib support library of the IM SDK: FileBody, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file part of a multipart body, sent as application/octet-stream.
 */
public class FileBody extends StringBody {
    private final File file;

    public FileBody() {
        this(null);
    }

    public FileBody(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getFilename() {
        return file == null ? null : file.getName();
    }

    @Override
    public String getMimeType() {
        return "application/octet-stream";
    }

    @Override
    public long getContentLength() {
        return file == null ? 0 : file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (file == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
