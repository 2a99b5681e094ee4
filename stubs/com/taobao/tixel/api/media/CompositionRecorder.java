/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.Consumer;

/**
 * Only the state and completion dispatches reach a stored callback, the state one with a null
 * value; getState always gives 0, and progress, error, stop and close do nothing.
 */
public abstract class CompositionRecorder extends MediaRecorder2 {
    private Consumer<MediaRecorder2> mOnCompletionCallback;
    private BiConsumer<MediaRecorder2, Void> mOnStateChangedCallback;

    public void setOnStateChangedCallback(BiConsumer<MediaRecorder2, Void> p0) {
        this.mOnStateChangedCallback = p0;
    }

    public abstract void setVideoSource(com.taobao.taopai.stage.VideoOutputExtension videoSource);

    public int getState() {
        return 0;
    }

    public abstract void start(RecorderCreateInfo spec) throws Exception;

    public void stop() {
    }

    public void setOnCompletionCallback(Consumer<MediaRecorder2> p0) {
        this.mOnCompletionCallback = p0;
    }

    public void close() {
    }

    public void dispatchProgress(int p0) {
    }

    public void dispatchStateChanged() {
        if (mOnStateChangedCallback != null) {
            mOnStateChangedCallback.accept(this, null);
        }
    }

    public void dispatchComplete() {
        if (mOnCompletionCallback != null) {
            mOnCompletionCallback.accept(this);
        }
    }

    public void dispatchError(int p0, Throwable p1) {
    }

    public abstract void setAudioSource(com.taobao.tixel.api.mediafw.ExternalByteBufferSource audioSource);
}
