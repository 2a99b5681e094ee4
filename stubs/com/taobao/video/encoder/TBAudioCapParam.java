/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.video.encoder;

public class TBAudioCapParam {
    public Object bitrate;
    public Object bitsSample;
    public Object captureType;
    public Object channels;
    public Object codecId;
    public Object micId;
    public Object samples;

    public Object getChannels() {
        return null;
    }

    public Object getBitrate() {
        return null;
    }

    public Object getBitsPerSample() {
        return null;
    }

    public boolean getSourceType() {
        return false;
    }

    public Object getMediaCodecType() {
        return null;
    }
}
