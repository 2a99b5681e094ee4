/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.view.Surface;

public class TextureVideoSource {
    private Surface mSurface;
    private Object mVideoSource;

    public void setSize(int p0, int p1) {
    }

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public void setVideoSource(Object p0) {
        this.mVideoSource = p0;
    }

    public void setInput(int p0, int p1, Object p2) {
    }
}
