/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a MediaCodec video encoder node fed
 * through its input surface.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.MediaCodecContext;

public class DefaultVideoEncoder extends MediaNode {
    private final Looper looper;
    private final MediaCodecContext codecContext;
    private MediaFormat outputFormat;
    private Surface inputSurface;

    /** policyBitSet: engine policy flags; kept for the caller's sake, this stand-in has no engine. */
    public DefaultVideoEncoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, int policyBitSet) {
        this(host, looper, codecContext);
    }

    public DefaultVideoEncoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext) {
        super(host);
        this.looper = looper;
        this.codecContext = codecContext;
    }

    /** The surface to render frames into; made once, after the codec is configured. */
    public synchronized Surface getInputSurface() {
        if (null == inputSurface) {
            inputSurface = codecContext.getCodec().createInputSurface();
        }
        return inputSurface;
    }

    public MediaFormat getInputFormat() {
        return codecContext.getFormat();
    }

    /** Known once the codec has produced its first output. */
    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    @Override
    public void release() {
        codecContext.getCodec().release();
    }
}
