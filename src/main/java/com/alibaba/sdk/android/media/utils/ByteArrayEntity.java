/*
 * Wraps a byte-array slice as an upload body that can write itself to a stream. With a progress
 * listener, writeTo sends the slice in chunks sized by initProgressStep. Before each chunk it asks
 * TransferProgressHelper whether the upload is still UPLOADING, and after each chunk it reports
 * the running byte count. Without a listener it writes the whole slice in one call. When the
 * listener is an UploadInfo in block mode, the helper routes progress to that block's slot.
 */
package com.alibaba.sdk.android.media.utils;

import com.alibaba.sdk.android.media.upload.Upload;
import com.alibaba.sdk.android.media.upload.UploadInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayEntity implements Cloneable {
    private static final int maxStep = 1024;
    private static final int minStep = 2;
    private String contentType;
    private final byte[] b;
    private final int off;
    private final int len;
    private final TransferProgressHelper progressHelper;
    private final int progressStep;

    public ByteArrayEntity(byte[] b, ProgressListener listener, int bIndex) {
        this(b, 0, b.length, listener, bIndex);
    }

    private int initProgressStep() {
        // The chunk size is len/1024/20 KB, clamped to between 2 and 1024 KB. For example, 10 MB
        // gives 10485760/1024/20 = 512, so chunks are 512 KB. Anything under 40 KB gets 2 KB
        // chunks, and 1 MB is the cap.
        return Math.min(maxStep, Math.max(this.len / maxStep / 20, minStep)) * 1024;
    }

    private void writeWithProgress(OutputStream outstream) throws IOException {
        int startPos = 0;
        while (startPos < this.len) {
            int chunkSize = this.len - startPos;
            if (chunkSize >= this.progressStep) {
                chunkSize = this.progressStep;
            }
            // A state change stops writing mid-body without an exception, leaving only the bytes
            // sent so far on the stream.
            if (!this.progressHelper.isTaskStatusUploading()) {
                MediaLog.w(ByteArrayEntity.class.getSimpleName(), "Task's status is not UPLOADING, stop writing date.");
                return;
            } else {
                outstream.write(this.b, this.off + startPos, chunkSize);
                startPos += chunkSize;
                this.progressHelper.transfer((long) startPos, (long) this.len);
            }
        }
    }

    public void writeTo(OutputStream outstream) throws IOException {
        if (this.progressHelper.listener != null) {
            writeWithProgress(outstream);
        } else {
            outstream.write(this.b, this.off, this.len);
            outstream.flush();
        }
        outstream.flush();
    }

    public ByteArrayEntity(byte[] b, int off, int len, ProgressListener listener, int bIndex) {
        // The off + len < 0 check catches int overflow: off 10 with len Integer.MAX_VALUE wraps
        // negative and is rejected.
        if (off < 0 || off > b.length || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException("off: " + off + " len: " + len + " b.length: " + b.length);
        } else {
            this.b = b;
            this.off = off;
            this.len = len;
            this.progressHelper = new TransferProgressHelper(listener, bIndex);
            this.progressStep = initProgressStep();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(this.b, this.off, this.len);
    }

    public long getContentLength() {
        return (long) this.len;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public class TransferProgressHelper {
        private final int blockIndex;
        private final UploadInfo blockUploadInfo;
        private boolean isBlock = false;
        final ProgressListener listener;

        public TransferProgressHelper(ProgressListener listener, int blockIndex) {
            this.listener = listener;
            this.blockIndex = blockIndex;
            // Only an UploadInfo listener can switch on block mode and supply the state that
            // isTaskStatusUploading reads.
            this.blockUploadInfo = listener instanceof UploadInfo ? (UploadInfo) listener : null;
            checkIsBlock();
        }

        private void checkIsBlock() {
            if (this.blockIndex < 0) {
                this.isBlock = false;
            }
            if (this.blockUploadInfo != null) {
                this.isBlock = this.blockUploadInfo.isBlockUpload();
            }
        }

        public void transfer(long transferred, long total) {
            // In block mode the byte count goes into this block's slot of UploadInfo, and the
            // listener is told 0 transferred for this call, with total still the slice length.
            if (this.isBlock) {
                this.blockUploadInfo.setUploadProgress(this.blockIndex, transferred);
                transferred = 0;
            }
            this.listener.transferred(transferred, total);
        }

        public boolean isTaskStatusUploading() {
            return this.blockUploadInfo.getState() == Upload.UploadImpl.UploadState.UPLOADING;
        }
    }
}
