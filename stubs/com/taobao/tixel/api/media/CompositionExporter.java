/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

import java.io.File;

public class CompositionExporter {
    private Object mOnCompletionCallback;
    private Object mOnErrorCallback;
    private Object mOnProgressCallback;
    private File mOutputPath;
    private int mShardMask;

    public void cancel() {
    }

    public void setShardMask(int p0) {
        this.mShardMask = p0;
    }

    public void setOnCompletionCallback(Object p0) {
        this.mOnCompletionCallback = p0;
    }

    public void setOnErrorCallback(Object p0) {
        this.mOnErrorCallback = p0;
    }

    public void setOnProgressCallback(Object p0) {
        this.mOnProgressCallback = p0;
    }

    public void setOutputPath(File p0) {
        this.mOutputPath = p0;
    }

    public void start() {
    }

    public Object getDuration() {
        return null;
    }
}
