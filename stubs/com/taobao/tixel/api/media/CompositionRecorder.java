/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

public class CompositionRecorder {
    private Object mAudioSource;
    private Object mOnCompletionCallback;
    private Object mOnStateChangedCallback;
    private Object mVideoSource;

    public void setOnStateChangedCallback(Object p0) {
        this.mOnStateChangedCallback = p0;
    }

    public void setVideoSource(Object p0) {
        this.mVideoSource = p0;
    }

    public int getState() {
        return 0;
    }

    public void start(RecorderCreateInfo p0) {
    }

    public void stop() {
    }

    public void setOnCompletionCallback(Object p0) {
        this.mOnCompletionCallback = p0;
    }

    public void close() {
    }

    public void dispatchProgress(int p0) {
    }

    public void dispatchStateChanged() {
    }

    public void dispatchComplete() {
    }

    public void dispatchError(int p0, Throwable p1) {
    }

    public void setAudioSource(Object p0) {
        this.mAudioSource = p0;
    }
}
