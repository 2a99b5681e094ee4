/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use. No native encoder is here.
 */
package com.taobao.video.encoder;

/** Audio capture settings. */
public class TBAudioCapParam {
    public int bitrate;
    public int bitsSample;
    public int captureType;
    public int channels;
    public int codecId;
    public int micId;
    public int samples;

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getBitsPerSample() {
        return bitsSample;
    }

    public int getSourceType() {
        return captureType;
    }

    public int getMediaCodecType() {
        return codecId;
    }
}
