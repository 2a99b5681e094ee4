/*
 * Abstract FrameLayout base for the video players: init stores the parameters, runs a chain of
 * resource interceptors asynchronously to resolve a DoveVideoInfo, checks it against the scenario
 * type and hands valid data to the subclass through setVideoResource. Subclasses report engine
 * events through the doTrigger methods, which fan out to a copy-on-write set of VideoStateListener
 * objects. Mute requests are shared between instances in the process by a local broadcast tagged
 * with each view's identityId; a view's receiver is registered only while it is playing, and only
 * if global mute was requested in the parameters. The nested Builder fills the parameters, picks
 * the concrete subclass and calls init, and init must run before anything that reads mInitParams.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.BaseUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.IVideoPlayerControl;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.VideoPlayerControlHelper;
import com.alibaba.sdk.android.mediaplayer.interceptor.BaseInterceptor;
import com.alibaba.sdk.android.mediaplayer.interceptor.InterceptorContext;
import com.alibaba.sdk.android.mediaplayer.interceptor.VideoIdInterceptor;
import com.alibaba.sdk.android.mediaplayer.interceptor.VideoResourceInvocation;
import com.alibaba.sdk.android.mediaplayer.interceptor.VideoUrlInterceptor;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DoveVideoView extends FrameLayout implements IVideoPlayerControl {
    private static final String TAG = DoveVideoView.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * 全局静音状态广播
     */
    private static final String BROADCAST_ACTION_DOVE_PLAYER_REQUEST_GLOBAL_MUTE_STATE = "dove_player_request_global_mute_state";
    /**
     * 播放器实例ID
     */
    protected String identityId;
    /**
     * Assigned only in init; getVideoId, isVideoDataValid and getUIControllerAdapter read it and
     * therefore expect init to have run.
     */
    @NonNull
    protected DoveVideoViewInitParams mInitParams;
    /**
     * A CopyOnWriteArraySet lets a listener add or remove listeners inside a callback without
     * breaking the doTrigger loops, keeps insertion order, and ignores a listener that is added
     * twice.
     */
    protected Set<VideoStateListener> mVideoStateListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Reset to 0 at the start of each init and overwritten from the interceptor context only when
     * a resolved result passes validation.
     */
    protected long mQueryVideoResourcesCostTime = 0L;
    @Nullable
    protected Surface mSurface = null;
    /**
     * -1 in both size fields means setSurfaceSize has not been called yet.
     */
    protected int mSurfaceWidth = -1;
    protected int mSurfaceHeight = -1;
    /**
     * Starts at normal speed, updated by setSpeed and returned unchanged by getSpeed.
     */
    protected float mVideoPlaySpeed = 1.0f;
    /**
     * 是否过滤缓冲信号
     */
    protected boolean mFilterBufferSignalEnable = true;
    /**
     * Set only by the async success path in init, after validation; getVideoId falls back to it
     * when no explicit id was given.
     */
    @Nullable
    protected DoveVideoInfo mDoveVideoInfo = null;
    /**
     * Guards register and unregister, so repeated play or start events register the receiver once,
     * and repeated pauses unregister it once.
     */
    private boolean hasRegisterRequestGlobalMuteStateReceiver = false;
    /**
     * Receives mute requests sent by any DoveVideoView in the process, including this one.
     */
    private final BroadcastReceiver requestGlobalMuteStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact string "1" means mute; "0" or a missing extra (null) both give false.
            boolean isMute = TextUtils.equals(intent.getStringExtra("is_mute"), "1");
            String srcPlayerIdentityId = intent.getStringExtra("identity_id");
            // Dropping broadcasts that carry this view's own id keeps requestGlobalMuteState from
            // echoing back to this view's listeners.
            if (!TextUtils.equals(srcPlayerIdentityId, identityId)) {//不处理自己发出的静音事件
                doTriggerRequestGlobalMuteState(isMute);
            }
        }
    };


    public DoveVideoView(@NonNull Context context) {
        super(context);
        // Every instance gets the same view id, so a lookup by that id finds whichever player view
        // the search meets first.
        setId(R.id.dove_video_view);
        // Hex form of the identity hash, e.g. a hash of 305419896 gives "12345678"; it tags
        // outgoing broadcasts and filters incoming ones.
        identityId = Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Uses the application context, like initBroadcastReceiver, so both calls reach the same
     * LocalBroadcastManager instance.
     */
    private void destroyBroadcastReceiver() {
        if (hasRegisterRequestGlobalMuteStateReceiver) {
            hasRegisterRequestGlobalMuteStateReceiver = false;
            //注销请求静音状态监听器
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(requestGlobalMuteStateReceiver);
        }
    }

    private void initBroadcastReceiver() {
        if (!hasRegisterRequestGlobalMuteStateReceiver) {
            hasRegisterRequestGlobalMuteStateReceiver = true;
            //注册请求静音状态监听器
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(requestGlobalMuteStateReceiver, new IntentFilter(BROADCAST_ACTION_DOVE_PLAYER_REQUEST_GLOBAL_MUTE_STATE));
        }
    }

    private void sendMuteChangeBroadcast(boolean isMute) {
        Intent intent = new Intent(BROADCAST_ACTION_DOVE_PLAYER_REQUEST_GLOBAL_MUTE_STATE);
        intent.putExtra("is_mute", isMute ? "1" : "0");
        intent.putExtra("identity_id", identityId);
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * The doTrigger methods are called by subclasses from engine callbacks; each one forwards the
     * event to every listener registered at that moment, in the order they were added.
     */
    public void doTriggerLoadingChanged(boolean isLoading) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onLoadingChanged(isLoading);
        }
    }

    public void doTriggerLoopCompletion() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onLoopCompletion();
        }
    }

    public void doTriggerRenderedFirstFrame(int width, int height) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onRenderedFirstFrame(width, height);
        }
    }

    /**
     * 请求全局静音状态
     */
    public void doTriggerRequestGlobalMuteState(boolean isMute) {
        // Reached from the broadcast receiver when another player asked for a global mute change;
        // the listeners decide how to apply it.
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onRequestGlobalMuteState(isMute);
        }
    }

    public void doTriggerVideoComplete() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoComplete();
        }
    }

    public void doTriggerVideoError(String errorType, String errorMessage) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoError(errorType, errorMessage);
        }
    }

    public void doTriggerVideoPause() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoPause();
        }
    }

    public void doTriggerVideoPlay() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoPlay();
        }
    }

    public void doTriggerVideoPrepared(long duration) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoPrepared(duration);
        }
    }

    /**
     * Passes the subclass's position, buffered position and progress ratio through without
     * changing them.
     */
    public void doTriggerVideoProgress(int currentPosition, int currentBufferedPosition, float currentProgress) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoProgress(currentPosition, currentBufferedPosition, currentProgress);
        }
    }

    public void doTriggerVideoRelease() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoRelease();
        }
    }

    public void doTriggerVideoSizeChanged(int width, int height) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoSizeChanged(width, height);
        }
    }

    public void doTriggerVideoStart() {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoStart();
        }
    }

    public void doTriggerVideoViewSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoViewSizeChanged(width, height, oldWidth, oldHeight);
        }
    }

    /**
     * An explicit id wins over resolved data: with mVideoId "v1" the result is "v1" even after
     * loading, and with no id set it is null until the async fetch stores mDoveVideoInfo.
     */
    @Override
    public String getVideoId() {
        String videoId = mInitParams.mVideoId;
        if (videoId != null) {//优先级顺序：外部设置videoId -> 已加载的DoveVideoInfo
            return videoId;
        }
        if (mDoveVideoInfo != null) {
            return mDoveVideoInfo.getVideoId();
        }
        return null;
    }

    /**
     * Does all of its setup in one synchronous pass and then starts the resource fetch; the
     * subclass receives data later, through setVideoResource from the async success callback.
     */
    public void init(@NonNull DoveVideoViewInitParams initParams) {
        mInitParams = initParams;

        // With no id, no info and no URL, init logs and returns: the parameters are stored, but no
        // adapter is attached, no fetch starts and no mute listener is added.
        if (null == initParams.mVideoId && null == initParams.mDoveVideoInfo && null == initParams.mVideoUrl) {
            LogUtil.e(TAG, "setVideoResource (null == builder.mVideoId && null == builder.mDoveVideoInfo && null == builder.mVideoUrl");
            return;
        }

        // The adapter is added as a child only when it has no parent, because Android's addView
        // throws for a view that already has one. It is always registered as a listener, and it is
        // given this view as its control only if it has none yet.
        if (null != initParams.mBaseUIControllerAdapter) {
            if (null == initParams.mBaseUIControllerAdapter.getParent()) {
                addView(initParams.mBaseUIControllerAdapter);
            }
            addVideoStateListener(initParams.mBaseUIControllerAdapter);
            if (null == initParams.mBaseUIControllerAdapter.getVideoPlayerControl()) {
                initParams.mBaseUIControllerAdapter.setVideoPlayerControl(this);
            }
        }

        //业务统计
        if (null == mInitParams.videoTrackParams) {
            // Supplies a default tracking object when the parameters carry none, so the page name
            // and mFrom steps below always have an object to work on.
            mInitParams.videoTrackParams = new VideoTrackParams("MediaLibDefault");
        }
        initParams.videoTrackParams.setPageName(VideoTrackUtil.getPageName(mInitParams.mContext));
        // mFrom comes from the tracking parameters and is passed into the interceptor context
        // below.
        mInitParams.mFrom = VideoTrackUtil.processTrackParams(initParams.mContext, initParams.videoTrackParams);

        LogUtil.d(TAG, "mFrom=" + mInitParams.mFrom);
        // Ensures a DoveVideoInfo exists so the caller's video id can be copied into it.
        if (null == initParams.mDoveVideoInfo) {
            initParams.mDoveVideoInfo = new DoveVideoInfo();
        }

        DoveVideoInfo tempDoveVideoInfo = initParams.mDoveVideoInfo;
        // An id already present on the supplied info takes precedence; the external video id only
        // fills an empty one.
        if (null == tempDoveVideoInfo.id) {
            tempDoveVideoInfo.id = initParams.mVideoId;
        }

        VideoIdInterceptor idInterceptor = new VideoIdInterceptor();
        VideoUrlInterceptor videoUrlInterceptor = new VideoUrlInterceptor();
        // Only LIVE and LIVE_LINK count as live here; PLAY_BACK and any other value give false.
        boolean isLive = initParams.mVideoScenarioType == VideoScenarioType.LIVE || initParams.mVideoScenarioType == VideoScenarioType.LIVE_LINK;
        InterceptorContext interceptorContext = new InterceptorContext(getContext(), mInitParams.mFrom, isLive);
        interceptorContext.mVideoUrl = mInitParams.mVideoUrl;

        VideoResourceInvocation invocation = new VideoResourceInvocation(interceptorContext, initParams.mDoveVideoInfo);
        // Caller interceptors are added first, then the built-in URL and id interceptors, all to
        // the same invocation.
        invocation.addVideoResourceInterceptor(initParams.mVideoResourceInterceptorList);
        invocation.addVideoResourceInterceptor(videoUrlInterceptor);
        invocation.addVideoResourceInterceptor(idInterceptor);

        long startTime = System.currentTimeMillis();
        // The context is passed to Async only when it is an Activity; any other context gives
        // null.
        Activity activity = mInitParams.mContext instanceof Activity ? (Activity) mInitParams.mContext : null;
        //异步获取视频数据
        mQueryVideoResourcesCostTime = 0;
        // fireAsync runs invocation.invoke off the calling path. The success callback drops a null
        // or invalid result with just a log, so setVideoResource runs only with validated data and
        // mDoveVideoInfo keeps its previous value otherwise.
        Async.on(activity, () -> invocation.invoke())
                .success(doveVideoInfo -> {
                    if (null == doveVideoInfo) {
                        LogUtil.e(TAG, "setVideoResource null == doveVideoInfo");
                        return;
                    }
                    if (!isVideoDataValid(doveVideoInfo)) {
                        LogUtil.e(TAG, "setVideoResource !isVideoDataValid(doveVideoInfo)");
                        return;
                    }
                    mDoveVideoInfo = doveVideoInfo;
                    // The interceptor chain records its own cost on the shared context object; it
                    // is copied here only for accepted results.
                    mQueryVideoResourcesCostTime = interceptorContext.mQueryVideoResourcesCostTime;
                    LogUtil.d(TAG, "Async cost time=" + (System.currentTimeMillis() - startTime));
                    setVideoResource(doveVideoInfo);
                })
                .fireAsync();

        // Runs right away, before the fetch finishes; it adds only the listener, and the receiver
        // itself is registered on the first play or start event.
        if (initParams.mRegisterGlobalMuteState) {
            registerRequestGlobalMuteState();
        }
    }

    /**
     * Needs a playable source for the scenario type. PLAY_BACK accepts a doveVideoUrl or a
     * non-empty resources list; any other type, including null, accepts a doveVideoUrl or liveInfo
     * with a non-empty flvUrl or rtcUrl. For example, a live info with flvUrl "" and rtcUrl null
     * and no doveVideoUrl is rejected.
     */
    public boolean isVideoDataValid(DoveVideoInfo videoInfo) {
        if (null == videoInfo) {
            return false;
        }
        if (mInitParams.mVideoScenarioType == VideoScenarioType.PLAY_BACK) {//回放校验
            if (null == videoInfo.doveVideoUrl && (null == videoInfo.resources || videoInfo.resources.isEmpty())) {
                LogUtil.e(TAG, "isVideoDataValid play_back null == videoResource");
                return false;
            }
        } else {//直播校验
            if (null == videoInfo.doveVideoUrl && (null == videoInfo.liveInfo || (TextUtils.isEmpty(videoInfo.liveInfo.flvUrl) && TextUtils.isEmpty(videoInfo.liveInfo.rtcUrl)))) {
                LogUtil.e(TAG, "isVideoDataValid live null == videoResource");
                return false;
            }
        }
        return true;
    }

    /**
     * 子类复写，call super.release()。
     */
    @CallSuper
    @Override
    public void release() {
        // Unregisters the mute receiver and drops every listener, including the UI adapter and the
        // global-mute listener, so later doTrigger calls reach no one.
        LogUtil.d(TAG, "release this=" + this);
        destroyBroadcastReceiver();
        mVideoStateListenerSet.clear();
    }

    @Override
    public void requestGlobalMuteState(boolean isMute) {
        // Only broadcasts: this view's own listeners are not notified, because the receiver
        // ignores its own id. Other views react only while their receiver is registered, that is,
        // after they opted in and started playing.
        LogUtil.d(TAG, "requestGlobalMuteState isMute=" + isMute + " this=" + this);
        sendMuteChangeBroadcast(isMute);
    }

    @CallSuper
    @Override
    public void reset() {
        // stop runs before release, so any events a subclass's stop fires still reach the
        // listeners before the set is cleared.
        stop();
        release();
    }

    @CallSuper
    @Override
    public void seek(float timeRatio) {
        // The base only logs the ratio; the subclass turns it into an engine seek.
        LogUtil.d(TAG, "seek timeRatio=" + timeRatio + " this=" + this);
    }

    @CallSuper
    @Override
    public void setSpeed(float speed) {
        // Stored first so getSpeed reports the new value even if the subclass's engine call comes
        // later or fails.
        mVideoPlaySpeed = speed;
        LogUtil.d(TAG, "setSpeed speed=" + speed + " this=" + this);
    }

    @CallSuper
    public void setSurface(Surface surface) {
        // The base only keeps the surface; subclasses hand it to their engine.
        this.mSurface = surface;
        LogUtil.d(TAG, "setSurface surface=" + surface + " this=" + this);
    }

    @CallSuper
    public void setSurfaceSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        LogUtil.d(TAG, "setSurfaceSize width=" + width + " height=" + height + " this=" + this);
    }

    @CallSuper
    @Override
    public void seek(long position) {
        // The base only logs the position; the subclass performs the seek.
        LogUtil.d(TAG, "seek timeProgress=" + position + " this=" + this);
    }

    @CallSuper
    @Override
    public void addVideoStateListener(VideoStateListener videoStateListener) {
        // Null is ignored, and adding the same listener again has no effect because the set keeps
        // one copy.
        if (null == videoStateListener) {
            return;
        }
        mVideoStateListenerSet.add(videoStateListener);
    }

    @Override
    public abstract float getAspectRatio();

    /**
     * 获取当前播放的视频帧
     *
     * @return null表示没有获取到 当前播放的帧数据
     */
    public Bitmap getLastVideoFrame() {
        // The base has no frame access and always returns null; subclasses that can capture a
        // frame override this.
        return null;
    }

    @Override
    public float getSpeed() {
        return mVideoPlaySpeed;
    }

    @Override
    public String getToken() {
        // The token is whatever the helper derives from this control.
        return VideoPlayerControlHelper.getVideoId(this);
    }

    public BaseUIControllerAdapter getUIControllerAdapter() {
        // Returns the adapter from the parameters, which is null when none was set on the Builder.
        return mInitParams.mBaseUIControllerAdapter;
    }

    @Override
    public abstract int getVideoHeight();

    @Override
    public abstract int getVideoWidth();

    @Override
    public abstract float getVolume();

    @Override
    public abstract boolean isLoading();

    @Override
    public abstract boolean isMute();

    @Override
    public abstract boolean isPlaying();

    @CallSuper
    @Override
    public void pause() {
        LogUtil.d(TAG, "pause this=" + this);
    }

    /**
     * 注册全局静音状态监听器
     */
    public void registerRequestGlobalMuteState() {
        // Ties the receiver's lifetime to playback: registered on start or play, unregistered on
        // pause, and release also unregisters it. Each call adds another listener, but the flag
        // still keeps a single registration.
        addVideoStateListener(new VideoStateListenerAdapter() {
            @Override
            public void onVideoPause() {
                destroyBroadcastReceiver();
            }

            @Override
            public void onVideoPlay() {
                initBroadcastReceiver();
            }

            @Override
            public void onVideoStart() {
                initBroadcastReceiver();
            }
        });
    }

    @Override
    public void removeVideoStateListener(VideoStateListener videoStateListener) {
        // Null is ignored; removing a listener that is not in the set does nothing.
        if (null == videoStateListener) {
            return;
        }
        mVideoStateListenerSet.remove(videoStateListener);
    }

    public void setFilterBufferSignalEnable(boolean filterBufferSignalEnable) {
        // Only stored here; subclasses read it when deciding whether to pass buffering signals on.
        mFilterBufferSignalEnable = filterBufferSignalEnable;
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        // Looping is applied through the helper rather than a field on this class.
        VideoPlayerControlHelper.setLooping(this, loopPlay);
    }

    @CallSuper
    @Override
    public void setMute(boolean mute) {
        LogUtil.d(TAG, "setMute muted=" + mute + " this=" + this);
    }

    @Override
    public void setOutStartTime(long outStartTime) {
        // Unlike most setters it carries no @CallSuper, and the base only logs.
        LogUtil.d(TAG, "setOutStartTime time=" + outStartTime + " this=" + this);
    }

    @CallSuper
    @Override
    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        LogUtil.d(TAG, "setVideoAspectRatio=" + videoAspectRatio + " this=" + this);
    }

    /**
     * 设置视频资源
     *
     * @param doveVideoInfo 视频资源信息
     */
    public abstract void setVideoResource(DoveVideoInfo doveVideoInfo);

    @CallSuper
    @Override
    public void setVolume(float volume) {
        LogUtil.d(TAG, "setVolume volume=" + volume + " this=" + this);
    }

    @Override
    public void start() {
        // No @CallSuper either; the base only logs, and the engine work is in subclasses.
        LogUtil.d(TAG, "start this=" + this);
    }

    /**
     * 子类复写，call super.stop()
     */
    @CallSuper
    @Override
    public void stop() {
        LogUtil.d(TAG, "stop this=" + this);
    }

    /**
     * Collects settings into one new DoveVideoViewInitParams. build calls init right away, so the
     * resource fetch starts at build time, and a second build reuses the same parameter object
     * that the first init already changed (mFrom, mDoveVideoInfo).
     */
    public static class Builder {
        private final DoveVideoViewInitParams mInitParams;

        public Builder(@NonNull Context context, @NonNull VideoTrackParams videoTrackParams) {
            mInitParams = new DoveVideoViewInitParams();
            mInitParams.mContext = context;
            mInitParams.videoTrackParams = videoTrackParams;
            // Debug UI follows the runtime debug flag by default; setShowDebugUI overrides it.
            mInitParams.mShowDebugUI = SourcingBase.getInstance().getRuntimeContext().isDebug();
        }

        public DoveVideoView build() {
            // Every scenario other than PLAY_BACK, including an unset (null) one, gets the live
            // view; the playback engine choice below applies only to PLAY_BACK.
            if (mInitParams.mVideoScenarioType != VideoScenarioType.PLAY_BACK) {
                LiveComplexVideoView liveComplexVideoView = new LiveComplexVideoView(mInitParams.mContext);
                liveComplexVideoView.init(mInitParams);
                return liveComplexVideoView;
            }
            DoveVideoView doveVideoView;
            // A runtime config check picks between the two playback engines for each build.
            if (AliyunConfigUtil.canUseAliyunPlayer()) {
                doveVideoView = new AliyunVideoView(mInitParams.mContext);
            } else {
                doveVideoView = new TBVideoView(mInitParams.mContext);
            }
            doveVideoView.init(mInitParams);
            return doveVideoView;
        }

        public Builder setSurfaceSize(int width, int height) {
            mInitParams.mSurfaceWidth = width;
            mInitParams.mSurfaceHeight = height;
            return this;
        }

        public Builder addVideoResourceInterceptor(BaseInterceptor interceptor) {
            // Added to the list that init places ahead of the built-in URL and id interceptors.
            mInitParams.mVideoResourceInterceptorList.add(interceptor);
            return this;
        }

        public Builder setAspectRatio(VideoAspectRatio videoAspectRatio) {
            mInitParams.mVideoAspectRatio = videoAspectRatio;
            return this;
        }

        public Builder setAutoCorrectReusePlayerUserToFirstFrame(boolean autoCorrectReusePlayerUserToFirstFrame) {
            mInitParams.mAutoCorrectReusePlayerUserToFirstFrame = autoCorrectReusePlayerUserToFirstFrame;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            mInitParams.mAutoStart = autoStart;
            return this;
        }

        public Builder setCustomParams(HashMap<String, String> videoCustomParams) {
            mInitParams.mCustomParams = videoCustomParams;
            return this;
        }

        public Builder setLazeLoading(boolean lazeLoading) {
            mInitParams.mLazeLoading = lazeLoading;
            return this;
        }

        public Builder setLoopPlay(boolean loopPlay) {
            mInitParams.mLoopPlay = loopPlay;
            return this;
        }

        public Builder setMute(boolean mute) {
            mInitParams.mMute = mute;
            return this;
        }

        public Builder setNeedWarmupLiveStream(boolean needWarmupLiveStream) {
            // Warmup stays off unless both the caller and the global switch allow it, so passing
            // true can still store false.
            mInitParams.mNeedWarmupLiveStream = needWarmupLiveStream && MediaLibUtil.globalEnableWarmup();
            return this;
        }

        public Builder setRegisterGlobalMuteState(boolean registerGlobalMuteState) {
            // When true, init adds the listener that makes this view take part in global mute
            // requests.
            mInitParams.mRegisterGlobalMuteState = registerGlobalMuteState;
            return this;
        }

        public Builder setReusePlayer(boolean reusePlayer) {
            mInitParams.mReusePlayer = reusePlayer;
            return this;
        }

        public Builder setReusePlayerToken(String reusePlayerToken) {
            mInitParams.mReusePlayerToken = reusePlayerToken;
            return this;
        }

        public Builder setShowDebugUI(boolean showDebugUI) {
            mInitParams.mShowDebugUI = showDebugUI;
            return this;
        }

        public Builder setSurface(Surface surface) {
            mInitParams.mSurface = surface;
            return this;
        }

        public Builder setSurfaceTexture(SurfaceTexture surfaceTexture) {
            mInitParams.mSurfaceTexture = surfaceTexture;
            return this;
        }

        public Builder setTrackParamsMap(HashMap<String, String> trackParamsMap) {
            mInitParams.mTrackParamsMap = trackParamsMap;
            return this;
        }

        public Builder setUIControllerAdapter(BaseUIControllerAdapter uiControllerAdapter) {
            mInitParams.mBaseUIControllerAdapter = uiControllerAdapter;
            return this;
        }

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            mInitParams.mUseSurfaceView = useSurfaceView;
            return this;
        }

        public Builder setVideoId(String videoId) {
            // An id set here takes precedence in getVideoId and fills an empty id on the supplied
            // DoveVideoInfo.
            mInitParams.mVideoId = videoId;
            return this;
        }

        public Builder setVideoResource(DoveVideoInfo doveVideoInfo) {
            mInitParams.mDoveVideoInfo = doveVideoInfo;
            return this;
        }

        public Builder setVideoScenarioType(VideoScenarioType videoScenarioType) {
            // Decides both the subclass built here and which rule isVideoDataValid uses.
            mInitParams.mVideoScenarioType = videoScenarioType;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            mInitParams.mVideoUrl = videoUrl;
            return this;
        }
    }
}
