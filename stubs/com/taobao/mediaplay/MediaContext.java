/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

public class MediaContext {
    public Object mMediaPlayContext;
    public Object mPlayToken;
    public Object mScenarioType;
    private boolean mNeedCommitUserToFirstFrame;
    private Object mSurface;
    private boolean mSurfaceHeight;
    private boolean mSurfaceWidth;

    public MediaContext(Object p0) {
    }

    public void setNeedCommitUserToFirstFrame(boolean p0) {
        this.mNeedCommitUserToFirstFrame = p0;
    }

    public Object getUTParams() {
        return null;
    }

    public void setSurface(Object p0) {
        this.mSurface = p0;
    }

    public void setSurfaceWidth(boolean p0) {
        this.mSurfaceWidth = p0;
    }

    public void setSurfaceHeight(boolean p0) {
        this.mSurfaceHeight = p0;
    }
}
