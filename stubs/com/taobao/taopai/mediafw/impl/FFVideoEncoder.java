/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a software video encoder node; the
 * software encoder is not part of this build, so its formats stay unknown.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.ff.VideoEncoderContext;

public class FFVideoEncoder extends MediaNode {
    private final Looper looper;
    private final VideoEncoderContext encoderContext;
    private final int queueDepth;

    public FFVideoEncoder(MediaNodeHost host, Looper looper, VideoEncoderContext encoderContext, int queueDepth) {
        super(host);
        this.looper = looper;
        this.encoderContext = encoderContext;
        this.queueDepth = queueDepth;
    }

    public MediaFormat getOutputFormat() {
        return null;
    }

    public MediaFormat getInputFormat() {
        return null;
    }
}
