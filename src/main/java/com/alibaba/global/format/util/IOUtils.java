/*
 * Stream helpers: closing any number of Closeables while printing and skipping IOExceptions, and
 * reading an InputStream fully into a String in a given charset, UTF-8 by default.
 */
package com.alibaba.global.format.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    static final int BUFFER_SIZE = 4096;

    /**
     * Null entries are skipped, and one failing close does not stop the remaining ones.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String inputStream2String(InputStream inputStream) throws IOException {
        return inputStream2String(inputStream, "UTF-8");
    }

    /**
     * Returns null for a null stream. The caller keeps ownership of inputStream; only the internal
     * buffer is closed here.
     */
    public static String inputStream2String(InputStream inputStream, String charset) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            // Reads in 4096-byte chunks until read returns -1, then decodes all bytes at once, so
            // a multibyte character split across chunks still decodes correctly.
            for (int n; (n = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1; ) {
                bos.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            return new String(bos.toByteArray(), charset);
        }finally {
            IOUtils.close(bos);
        }

    }
}
