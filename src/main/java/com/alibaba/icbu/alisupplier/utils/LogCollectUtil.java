/*
 * Gzip-compresses a whole input stream into an output stream, optionally wrapping the data with a
 * head and a tail string. The input stream is left open for the caller, while the output stream is
 * closed by closing the gzip wrapper.
 */
package com.alibaba.icbu.alisupplier.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public abstract class LogCollectUtil {
    public static void compress(InputStream is, OutputStream os) throws IOException {
        compress(is, os, null, null);
    }

    public static void compress(InputStream is, OutputStream os, String head, String tail) throws IOException {
        // Everything written through gos, including head and tail, lands inside one gzip member.
        GZIPOutputStream gos = new GZIPOutputStream(os);
        try {
            if (head != null) {
                // getBytes uses the platform default charset, so non-ASCII head or tail text
                // depends on the device setting.
                gos.write(head.getBytes());
            }

            int count;
            byte data[] = new byte[BUFFER];
            while ((count = is.read(data, 0, BUFFER)) != -1) {
                gos.write(data, 0, count);
            }

            if (tail != null) {
                gos.write(tail.getBytes());
            }
            gos.flush();
            gos.finish();
        } finally {
            gos.close();
        }
    }

    /**
     * 256-byte chunks for the copy loop; this only affects how many read calls are made, not the
     * output.
     */
    private static final int BUFFER = 256;
}
