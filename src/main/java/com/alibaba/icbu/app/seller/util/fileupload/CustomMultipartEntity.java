/*
 * Reports upload progress for a multipart request body: writeTo wraps the destination stream in a
 * CountingOutputStream, so every byte the parent entity writes is counted and the running total is
 * passed to the ProgressListener given at construction.
 */
package com.alibaba.icbu.app.seller.util.fileupload;

import com.alibaba.wxlib.util.http.mime.HttpMultipartMode;
import com.alibaba.wxlib.util.http.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class CustomMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(HttpMultipartMode mode,
                                 String boundary, Charset charset, ProgressListener listener)
    {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException
    {
        // A new wrapper is made on each call, so the count starts again from zero if the entity is
        // written a second time.
        super.writeTo(new CountingOutputStream(outputStream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Passes each write straight to the wrapped stream, then adds its length to a cumulative total
     * and reports that total rather than the increment; a null listener throws
     * NullPointerException on the first write.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener)
        {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
