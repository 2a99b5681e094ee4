package com.taobao.qianniu.android.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A file part of a multipart request: its name, its MIME type and its bytes. The bytes come either
 * from memory or from a file, read when getContent is called.
 */
public class FileItem {
    private String fileName;
    private String mimeType;
    private byte[] content;
    private File file;

    public FileItem(File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    public FileItem(String filePath) {
        this(new File(filePath));
    }

    public FileItem(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public FileItem(String fileName, byte[] content, String mimeType) {
        this(fileName, content);
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The given type, else the type guessed from the file name, else application/octet-stream.
     */
    public String getMimeType() {
        if (mimeType == null) {
            String guessed = fileName != null ? URLConnection.guessContentTypeFromName(fileName) : null;
            mimeType = guessed != null ? guessed : "application/octet-stream";
        }
        return mimeType;
    }

    public byte[] getContent() throws IOException {
        if (content == null && file != null && file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                content = out.toByteArray();
            } finally {
                in.close();
            }
        }
        return content;
    }
}
