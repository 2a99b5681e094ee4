/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use. No native encoder is here.
 */
package com.taobao.video.encoder;

/** Video capture settings. */
public class TBVideoCapParam {
    public int bitrate;
    public int cameraId;
    public int codecId;
    public int fps;
    public int height;
    public int timescale;
    public int width;

    public int getMediaCodecType() {
        return codecId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getProfile() {
        return timescale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return fps;
    }
}
