/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): turns the byte buffers of a capture
 * source into audio samples.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

public class AudioBufferToSample extends MediaNode {
    private final ExternalByteBufferSource source;
    private int sampleRate;
    private int encoding;
    private int channels;
    private int timeBase;

    public AudioBufferToSample(MediaNodeHost host, ExternalByteBufferSource source) {
        super(host);
        this.source = source;
    }

    /** timeBase is the sample rate that timestamps are counted in, e.g. scaled by the speed. */
    public void configure(int sampleRate, int encoding, int channels, int timeBase) {
        this.sampleRate = sampleRate;
        this.encoding = encoding;
        this.channels = channels;
        this.timeBase = timeBase;
    }
}
