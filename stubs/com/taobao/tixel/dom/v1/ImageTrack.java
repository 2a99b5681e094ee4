/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class ImageTrack {
    public Object getShardMask() {
        return null;
    }

    public String getOriginalPath() {
        return null;
    }
}
