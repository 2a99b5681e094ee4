package com.taobao.taopai.media;

import android.net.Uri;
import android.view.Surface;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;

public class SimpleMediaPlayer {
    private boolean mLoop;
    private Object mMute;
    private Object mOnCompletionCallback;
    private Object mOnErrorCallback;
    private Object mOnProgressCallback;
    private Object mOnStateChangedCallback;
    private int mPriority;
    private String mSource;
    private Surface mSurface;
    private boolean mTargetPlaying;
    private boolean mTargetRealized;
    private SeekingTimeEditor mTimeEditor;
    private boolean mVideoMode;
    private Object mVolume;

    public void setVideoMode(boolean p0) {
        this.mVideoMode = p0;
    }

    public void setLoop(boolean p0) {
        this.mLoop = p0;
    }

    public void setOnCompletionCallback(Object p0) {
        this.mOnCompletionCallback = p0;
    }

    public void setOnProgressCallback(Object p0) {
        this.mOnProgressCallback = p0;
    }

    public void setOnStateChangedCallback(Object p0) {
        this.mOnStateChangedCallback = p0;
    }

    public void close() {
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int p0) {
    }

    public void setSource(String p0) {
        this.mSource = p0;
    }

    public void setTimeEditor(SeekingTimeEditor p0) {
        this.mTimeEditor = p0;
    }

    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setTargetPlaying(boolean p0) {
        this.mTargetPlaying = p0;
    }

    public void setMute(Object p0) {
        this.mMute = p0;
    }

    public boolean isCompleted() {
        return false;
    }

    public boolean isTargetPlaying() {
        return mTargetPlaying;
    }

    public void setTargetRealized(boolean p0) {
        this.mTargetRealized = p0;
    }

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public void setSource(ICheckParamsAvailable p0, Uri p1) {
    }

    public void setOnErrorCallback(Object p0) {
        this.mOnErrorCallback = p0;
    }

    public void setPriority(int p0) {
        this.mPriority = p0;
    }

    public void setVolume(Object p0) {
        this.mVolume = p0;
    }
}
