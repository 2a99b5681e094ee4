/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android): extracts thumbnails of a video
 * at evenly spaced times or at listed times, and hands each one to the progress callback with its
 * index.
 */
package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

public abstract class TimelineThumbnailer {
    public interface OnProgressCallback {
        void onProgress(TimelineThumbnailer source, int index, Bitmap bitmap);
    }

    protected int imageSize;
    protected long[] timeListMs;
    protected OnProgressCallback onProgressCallback;

    /** count thumbnails evenly spaced from startMs to endMs. */
    public void setTimeRange(long startMs, long endMs, int count) {
        long[] list = new long[Math.max(0, count)];
        for (int i = 0; i < list.length; i++) {
            list[i] = startMs + (endMs - startMs) * i / Math.max(1, count);
        }
        this.timeListMs = list;
    }

    public void setTimeList(long[] timeListMs) {
        this.timeListMs = timeListMs;
    }

    /** The length of the longer side of each thumbnail, in pixels. */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public TimelineThumbnailer setOnProgressCallback(OnProgressCallback callback) {
        this.onProgressCallback = callback;
        return this;
    }

    public abstract void start();

    public abstract void close();
}
