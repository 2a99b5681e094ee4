/*
 * Abstract base for shader transitions that stores a duration and a start time with accessors,
 * leaving each subclass to supply a name and its fragment shader source.
 */
package com.taobao.gpuview.support.trans.transtion;

/**
 * UGC glsl transition animation
 */
public abstract class UGCTransition {
    protected long mDuration;
    protected long mStartTime;

    public UGCTransition(long duration, long startTime) {
        mDuration = duration;
        mStartTime = startTime;
    }

    public abstract String getName();

    /**
     * QieGeTransition and ShunYiTransition return GLSL that reads the sPreTexture, sAfterTexture,
     * duration and timestamp uniforms.
     */
    public abstract String fragmentShader();

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    private static final String TAG = "UGCTranstion";
}
