/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android): reads single frames of a
 * video.
 */
package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

public abstract class Thumbnailer {
    /** The frame nearest to the time, scaled so its longer side is at most maxSize pixels. */
    public abstract Single<Bitmap> getFrameAt(long timeMs, int maxSize);
}
