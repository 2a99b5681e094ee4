/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use. No native encoder is here.
 */
package com.taobao.video.encoder;

/** An audio encoder: hands its frames to the callback. This stand-in records nothing. */
public class AudioEncoder {
    protected EncodeCallback mEncodeCallback;

    public void setEncodeCallback(EncodeCallback callback) {
        this.mEncodeCallback = callback;
    }

    public void stop() {
    }

    public void start() {
    }

    public interface EncodeCallback {
        String getAudioFilePath();

        void handle(MediaFrame frame);
    }
}
