// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import android.content.Context;
import android.widget.FrameLayout;

public class DoveVideoViewInitParams {
    public Object mAutoCorrectReusePlayerUserToFirstFrame;
    public Object mAutoStart;
    public FrameLayout mBaseUIControllerAdapter;
    public Context mContext;
    public Object mCustomParams;
    public boolean mDoveVideoInfo;
    public Object mFrom;
    public Object mLazeLoading;
    public Object mLoopPlay;
    public Object mMute;
    public Object mNeedWarmupLiveStream;
    public boolean mRegisterGlobalMuteState;
    public Object mReusePlayer;
    public Object mReusePlayerToken;
    public Object mShowDebugUI;
    public Object mSurface;
    public Object mSurfaceHeight;
    public Object mSurfaceTexture;
    public Object mSurfaceWidth;
    public Object mTrackParamsMap;
    public Object mUseSurfaceView;
    public Object mVideoAspectRatio;
    public boolean mVideoId;
    public Object mVideoResourceInterceptorList;
    public boolean mVideoScenarioType;
    public Object mVideoUrl;
    public VideoTrackParams videoTrackParams;
}
