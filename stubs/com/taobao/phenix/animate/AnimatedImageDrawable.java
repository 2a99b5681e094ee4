/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.animate): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.animate;

public class AnimatedImageDrawable {
    private Object mAnimatedLoopListener;
    private int mMaxLoopCount;

    public void pause(boolean p0) {
    }

    public void setMaxLoopCount(int p0) {
        this.mMaxLoopCount = p0;
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }

    public void start() {
    }

    public Object setAnimatedLoopListener(Object p0) {
        this.mAnimatedLoopListener = p0;
        return null;
    }
}
