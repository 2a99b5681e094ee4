/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use. No native encoder is here.
 */
package com.taobao.video.encoder;

/** One encoded frame. */
public class MediaFrame {
    private final byte[] bytes;
    private final int length;

    public MediaFrame(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
