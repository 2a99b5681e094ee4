/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): converts decoded audio to the
 * format the encoder takes.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

public class AudioSampleExchange extends MediaNode {
    private final Looper looper;
    private MediaFormat outputFormat;

    public AudioSampleExchange(MediaNodeHost host, Looper looper) {
        super(host);
        this.looper = looper;
    }

    public void configure(MediaFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    public MediaFormat getOutputFormat() {
        return outputFormat;
    }
}
