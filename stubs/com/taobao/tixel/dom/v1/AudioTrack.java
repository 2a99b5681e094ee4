/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class AudioTrack {
    public TimeEdit getTimeEdit() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public Object getVolume() {
        return null;
    }

    public Object isMute() {
        return null;
    }

    public Object getStartTime() {
        return null;
    }
}
