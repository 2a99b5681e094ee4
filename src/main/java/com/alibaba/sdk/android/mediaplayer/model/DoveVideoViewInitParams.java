/*
 * Holds the options a player view is built with, as public mutable fields with no logic of their
 * own. Fields left unset keep their field defaults: the PLAY_BACK scenario, the FIT_CENTER aspect
 * ratio, surface sizes of -1 and an empty interceptor list. The rest start as null, false or zero.
 */
package com.alibaba.sdk.android.mediaplayer.model;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.BaseUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.interceptor.BaseInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Options a player view is built with; filled by DoveVideoView.Builder. */
public class DoveVideoViewInitParams {
    public boolean mAutoCorrectReusePlayerUserToFirstFrame;
    public boolean mAutoStart;
    public BaseUIControllerAdapter mBaseUIControllerAdapter;
    public Context mContext;
    public HashMap<String, String> mCustomParams;
    public DoveVideoInfo mDoveVideoInfo;
    public String mFrom;
    public boolean mLazeLoading;
    public boolean mLoopPlay;
    public boolean mMute;
    public boolean mNeedWarmupLiveStream;
    public boolean mRegisterGlobalMuteState;
    public boolean mReusePlayer;
    public String mReusePlayerToken;
    public boolean mShowDebugUI;
    public Surface mSurface;
    public int mSurfaceHeight = -1;
    public SurfaceTexture mSurfaceTexture;
    public int mSurfaceWidth = -1;
    public HashMap<String, String> mTrackParamsMap;
    public boolean mUseSurfaceView;
    public VideoAspectRatio mVideoAspectRatio = VideoAspectRatio.FIT_CENTER;
    public String mVideoId;
    /**
     * Final, so callers add to this one list instead of replacing it. Passed to
     * VideoResourceInvocation.addVideoResourceInterceptor, its order becomes the order the steps
     * run.
     */
    public final List<BaseInterceptor> mVideoResourceInterceptorList = new ArrayList<>();
    public VideoScenarioType mVideoScenarioType = VideoScenarioType.PLAY_BACK;
    public String mVideoUrl;
    public VideoTrackParams videoTrackParams;
}
