/*
 * Stream helpers for the cache code. closeStream closes any number of Closeables and swallows
 * their IOExceptions. copyStream moves bytes through an 8 KB buffer and reports the running count,
 * and inputStream2String builds on it to read a whole stream into memory and decode it. The copy
 * and read methods leave the streams they are given open.
 */
package android.nirvana.core.cache.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流的工具：安静地关闭、复制、读成字符串
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 复制过程中的进度回调
     */
    public interface ReadCallback {
        /**
         * @param read 到目前为止复制的字节数
         */
        void read(long read);
    }

    private IOUtils() {
    }

    /**
     * 依次关闭，忽略 null 和关闭时的异常
     */
    public static void closeStream(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            // Nulls are skipped, so callers can pass streams that were never opened.
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }

    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        return copyStream(input, output, null);
    }

    /**
     * 把输入流复制到输出流，返回复制的字节数；不关闭任何一个流
     */
    public static long copyStream(InputStream input, OutputStream output, ReadCallback callback) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int count;
        // Loops until read returns -1 at end of stream.
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
            total += count;
            if (callback != null) {
                // Called after each chunk with the running total, e.g. 8192 and then 16384 after
                // two full chunks.
                callback.read(total);
            }
        }
        // Flushing makes buffered output streams pass on the last bytes before the count is
        // returned.
        output.flush();
        return total;
    }

    public static String inputStream2String(InputStream input) throws IOException {
        return inputStream2String(input, "UTF-8");
    }

    /**
     * 读完输入流并按给定编码转成字符串；不关闭流
     */
    public static String inputStream2String(InputStream input, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(input, out, null);
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charsetName);
    }
}
