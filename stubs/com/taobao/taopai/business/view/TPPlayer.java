/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

import android.view.ViewGroup.LayoutParams;

public class TPPlayer {
    private LayoutParams mLayoutParams;
    private boolean mLoop;
    private boolean mMute;
    private boolean mShowPlayWhenComplete;
    private String mVideoPath;
    private int mVisibility;

    public void setVisibility(int p0) {
        this.mVisibility = p0;
    }

    public void setVideoPath(String p0) {
        this.mVideoPath = p0;
    }

    public void setLoop(boolean p0) {
        this.mLoop = p0;
    }

    public void setMute(boolean p0) {
        this.mMute = p0;
    }

    public void setShowPlayWhenComplete(boolean p0) {
        this.mShowPlayWhenComplete = p0;
    }

    public void start() {
    }

    public void release() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public Object getParent() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setLayoutParams(LayoutParams p0) {
        this.mLayoutParams = p0;
    }
}
