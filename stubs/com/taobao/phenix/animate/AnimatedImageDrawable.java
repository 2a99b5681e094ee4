/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.animate): an animated image (GIF, animated
 * WebP) as a drawable. The plain replacement of Phenix decodes no animations, so such a drawable
 * holds its first frame and "plays" by keeping that frame.
 */
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    private AnimatedLoopListener mAnimatedLoopListener;
    private int mMaxLoopCount;
    private boolean mPlaying;

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public void pause(boolean p0) {
        mPlaying = false;
    }

    public void setMaxLoopCount(int p0) {
        this.mMaxLoopCount = p0;
    }

    public void stop() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        mPlaying = true;
    }

    public AnimatedLoopListener setAnimatedLoopListener(AnimatedLoopListener p0) {
        AnimatedLoopListener previous = this.mAnimatedLoopListener;
        this.mAnimatedLoopListener = p0;
        return previous;
    }
}
