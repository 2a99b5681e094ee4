/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use. No native encoder is here.
 */
package com.taobao.video.encoder;

/** Encodes audio to the file the callback names. */
public class AacFileAudioEncoder extends AudioEncoder {
    public String audioFilePath;

    @Override
    public void start() {
        if (mEncodeCallback != null) {
            audioFilePath = mEncodeCallback.getAudioFilePath();
        }
    }
}
