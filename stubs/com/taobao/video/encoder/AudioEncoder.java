/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.video.encoder;

public class AudioEncoder {
    private Object mEncodeCallback;

    public Object setEncodeCallback(Object p0) {
        this.mEncodeCallback = p0;
        return null;
    }

    public void stop() {
    }

    public void start() {
    }

    public interface EncodeCallback {
    }
}
