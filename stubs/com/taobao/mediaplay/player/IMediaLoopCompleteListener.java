/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;

public interface IMediaLoopCompleteListener {
    int CENTER_CROP = 0;
    int FIT_CENTER = 0;
    int FIT_TOP = 0;
    int FIT_X_Y = 0;
    int LIVE = 0;
    int LIVE_LINK = 0;
    int PLAY_BACK = 0;
    Object mDoveVideoInfo = null;
    boolean mFilterBufferSignalEnable = false;
    Object mInitParams = null;
    Object mQueryVideoResourcesCostTime = null;
    Object mSurface = null;
    boolean mSurfaceHeight = false;
    boolean mSurfaceWidth = false;
    Object mVideoPlaySpeed = null;
    Object mVideoStateListenerSet = null;

    default Context getContext() {
        return null;
    }

    default String getVideoId() {
        return null;
    }

    void monitorError(String p0, String p1);
    default void monitorPause() {
    }

    default void monitorRelease() {
    }

    default void removeVideoStateListener(Object p0) {
    }

    default void addVideoStateListener(Object p0) {
    }

    default android.view.ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    default int getWidth() {
        return 0;
    }

    default void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
    }

    default void addView(Object p0, int p1, android.widget.FrameLayout.LayoutParams p2) {
    }

    default void monitorStop() {
    }

    default void removeView(boolean p0) {
    }

    Bitmap getLastVideoFrame();
    void init(DoveVideoViewInitParams p0);
    void onDetachedFromWindow();
    void pause();
    void release();
    void seek(float p0);
    void setLoopPlay(boolean p0);
    void setMute(boolean p0);
    void setSpeed(float p0);
    void setSurface(Surface p0);
    void setSurfaceSize(int p0, int p1);
    void setVideoAspectRatio(VideoAspectRatio p0);
}
