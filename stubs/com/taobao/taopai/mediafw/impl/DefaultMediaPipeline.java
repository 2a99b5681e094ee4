/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Looper;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.tixel.api.function.Supplier;

public class DefaultMediaPipeline {
    private MediaPipelineClient mClient;
    private MediaGraphClient mGraphClient;
    private Object mOnClosedCallback;

    public DefaultMediaPipeline(Looper p0) {
    }

    public void setClient(MediaPipelineClient p0) {
        this.mClient = p0;
    }

    public void setGraphClient(MediaGraphClient p0) {
        this.mGraphClient = p0;
    }

    public void close() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void sendEndOfStream() {
    }

    public Supplier<?> findNode(int p0) {
        return null;
    }

    public Object setOnClosedCallback(Object p0) {
        this.mOnClosedCallback = p0;
        return null;
    }

    public boolean isStopped() {
        return false;
    }

    public void reset() {
    }
}
