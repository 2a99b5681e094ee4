/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a MediaCodec decoder node; for video
 * it renders to the surface it was configured with.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;

public class MediaCodecDecoder extends MediaNode {
    private final Looper looper;
    private final MediaCodecContext codecContext;
    private final boolean video;
    private long mFrameIntervalMin;
    private MediaFormat outputFormat;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean video, int policyBitSet) {
        this(host, looper, codecContext, video);
    }

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean video) {
        super(host);
        this.looper = looper;
        this.codecContext = codecContext;
        this.video = video;
    }

    /** Frames closer than this many microseconds to the previous one are dropped. */
    public void setFrameIntervalMin(long frameIntervalMin) {
        this.mFrameIntervalMin = frameIntervalMin;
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
