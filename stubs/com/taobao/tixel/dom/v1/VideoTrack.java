/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class VideoTrack {
    private String mOriginalPath;

    public String getPath() {
        return null;
    }

    public Object getVolume() {
        return null;
    }

    public Object getInPoint() {
        return null;
    }

    public boolean isMute() {
        return false;
    }

    public void setOriginalPath(String p0) {
        this.mOriginalPath = p0;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }
}
