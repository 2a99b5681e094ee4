/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.video.encoder;

public class TBVideoCapParam {
    public Object bitrate;
    public Object cameraId;
    public Object codecId;
    public Object fps;
    public Object height;
    public Object timescale;
    public Object width;

    public boolean getMediaCodecType() {
        return false;
    }

    public boolean getBitrate() {
        return false;
    }

    public boolean getProfile() {
        return false;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public Object getFrameRate() {
        return null;
    }
}
