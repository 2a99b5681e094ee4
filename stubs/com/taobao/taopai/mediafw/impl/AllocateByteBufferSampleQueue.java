/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

public class AllocateByteBufferSampleQueue extends com.taobao.taopai.mediafw.MediaNode {
    private int mBufferSize;

    public AllocateByteBufferSampleQueue(com.taobao.taopai.mediafw.MediaNodeHost host) {
        super(host);
    }

    private long mStartTime;

    public void setBufferSize(int p0) {
        this.mBufferSize = p0;
    }

    public void setStartTime(long p0) {
        this.mStartTime = p0;
    }
}
