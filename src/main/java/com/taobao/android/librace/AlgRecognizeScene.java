/*
 * Wraps a native scene-recognition object created on an engine. The constructor builds it with
 * nInit, setParams forwards settings to it, and events come back as strings through
 * CallBackListener.
 */
package com.taobao.android.librace;

import androidx.annotation.Keep;

/**
 * an interface class for the scene recognition algorithm
 */
public class AlgRecognizeScene extends BaseHandle {

    private AlgRecognizeScene.CallBackListener mListener;

    public AlgRecognizeScene(long engineHandle, CallBackListener l) {
        mEngineHandle = engineHandle;
        mListener = l;
        mHandle = nInit(engineHandle, l);
    }

    @Override
    public void release() {
        // BaseHandle.release zeroes mHandle, so a second release, including the one from finalize,
        // fails isValid and skips nRelease.
        if (isValid()) {
            nRelease(mHandle);
        }
        super.release();
    }

    private native void nRelease(long handle);

    private native long nInit(long engineHandle, Object listener);

    private native void nSetParams(long handle, int key, float value, int extra);

    public void setParams(int key, float value, int extra) {
        nSetParams(mHandle, key, value, extra);
    }

    /**
     * Callback function
     */
    public interface CallBackListener {
        @Keep
        void onCallBack(String event);
    }
}
