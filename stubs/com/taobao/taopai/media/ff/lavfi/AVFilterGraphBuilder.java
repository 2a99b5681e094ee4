/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.ff.lavfi): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.ff.lavfi;

public class AVFilterGraphBuilder {
    public AudioBufferSink addAudioSink() {
        return null;
    }

    public AudioVolume addAudioVolume(float p0) {
        return null;
    }

    public void connect(Object p0, Object p1) {
    }

    public String getString() {
        return null;
    }

    public AudioBufferSource addAudioSource(int p0, int p1, Object p2, int p3) {
        return null;
    }

    public AudioMix addAudioMix(int p0) {
        return null;
    }

    public AudioOutputFormat addAudioOutputFormat(int p0, int p1, Object p2) {
        return null;
    }
}
