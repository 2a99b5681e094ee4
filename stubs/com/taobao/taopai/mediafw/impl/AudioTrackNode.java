/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): the audio sink node of a
 * pipeline. It keeps the format and play state it is given; the engine that would write samples to an
 * AudioTrack is not part of this build (pipelines report no engine).
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

public class AudioTrackNode extends MediaNode {
    private final Looper looper;
    private MediaFormat audioFormat;
    private int playbackState;
    private float playbackRate = 1f;

    public AudioTrackNode(MediaNodeHost host, Looper looper) {
        super(host);
        this.looper = looper;
    }

    public void setAudioFormat(MediaFormat format) {
        this.audioFormat = format;
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    /** 1 plays, 0 pauses. */
    public void setPlaybackState(int state) {
        this.playbackState = state;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackRate(float rate) {
        this.playbackRate = rate;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }
}
