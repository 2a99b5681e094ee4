/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class StickerTrack {
    private String mName;
    private Object mPath;

    public void setPath(Object p0) {
        this.mPath = p0;
    }

    public Object getShardMask() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public void setName(String p0) {
        this.mName = p0;
    }
}
