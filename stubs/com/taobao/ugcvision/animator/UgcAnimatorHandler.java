/*
 * Stand-in for the UGC video script engine (com.taobao.ugcvision.animator): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.ugcvision.animator;

public class UgcAnimatorHandler {
    private static UgcAnimatorHandler sInstance;
    public static UgcAnimatorHandler getInstance() {
        if (sInstance == null) {
            sInstance = new UgcAnimatorHandler();
        }
        return sInstance;
    }

    private volatile long frameTime;

    /** The time of the frame being drawn, for the animations bound to it. */
    public void updateFrameTime(long timeStamp) {
        this.frameTime = timeStamp;
    }

    public long getFrameTime() {
        return frameTime;
    }
}
