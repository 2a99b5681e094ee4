/*
 * Writes whole byte arrays to the channel's output stream and flushes each one, turning any
 * failure into ChannelWriteException. Once release drops the stream, every later write fails with
 * "stream not ready!".
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelWriteException;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.io.OutputStream;

class EWriter implements IConfigConsumer {

    private static final String TAG = "EWriter";

    private volatile OutputStream outputStream;

    public EWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void release() {
        outputStream = null;
    }

    void write(byte[] bytes) throws ChannelWriteException {
        // Copied to a local once, so a release between the null check and the write cannot null
        // the stream during the call.
        OutputStream nativeOutputStream = this.outputStream;
        if (nativeOutputStream == null) {
            throw new ChannelWriteException("stream not ready!");
        }
        if (Utils.DEBUG) Utils.sysTraceBegin(TAG, "write");
        try {
            nativeOutputStream.write(bytes);
            // Flushed after every array, so the bytes leave any stream buffer before Core reports
            // the write as done.
            nativeOutputStream.flush();
        } catch (Exception exp) {
            throw new ChannelWriteException(exp.getMessage(), exp);
        } finally {
            if (Utils.DEBUG) Utils.sysTraceEnd();
        }
    }

    @Override
    public boolean consume(int mask, CConfig cConfig) {
        return true;
    }
}
