/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;

public class DefaultMediaMuxer {
    private Object mMediaMuxerTracker;
    private int mPrimaryTrack;
    private boolean mRealTime;

    public void setRealTime(boolean p0) {
        this.mRealTime = p0;
    }

    public int addInPort(MediaFormat p0) {
        return 0;
    }

    public void setPrimaryTrack(int p0) {
        this.mPrimaryTrack = p0;
    }

    public void setMediaMuxerTracker(Object p0) {
        this.mMediaMuxerTracker = p0;
    }
}
