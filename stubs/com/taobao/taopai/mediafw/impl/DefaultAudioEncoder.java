/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a MediaCodec audio encoder node.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;

public class DefaultAudioEncoder extends MediaNode {
    private final Looper looper;
    private final MediaCodecContext codecContext;
    private MediaFormat outputFormat;

    public DefaultAudioEncoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext) {
        super(host);
        this.looper = looper;
        this.codecContext = codecContext;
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
