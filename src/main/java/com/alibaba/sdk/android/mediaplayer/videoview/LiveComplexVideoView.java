/*
 * Hosts one concrete player view at a time, forwards the host's play controls to it, and swaps in
 * an FLV-based player when the current one fails. init stores the params, picks a player from the
 * mapped live type, and may auto-start. Start, pause, stop, volume and aspect calls are recorded
 * here and mirrored onto whichever player is current. Errors from the first player always trigger
 * one degrade; errors from a degraded player retry until currentRetry reaches MAX_RETRY_COUNT,
 * then go outward. methodCallState, the error flags and the cached volume and aspect ratio are
 * shared by these paths and decide which callbacks reach the outside.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.LiveUrlConvertUtils;
import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 复合播放器,是透明代理,保证外部调用不会出问题
 * 复合播放器支持多级播放器
 * 播放器的具体实现无需关注，在这一层选择异常降级即可
 * */
public class LiveComplexVideoView extends LiveMonitorVideoView {
    private static final String TAG = "LiveComplexVideoView";

    private DoveVideoView videoView;//当前使用的播放器
    private boolean hasInitError = false;//播放前，初始化错误
    private boolean hasPlayError = false;//播放后，播放出错
    private boolean hasRenderedFirstFrame = false;//是否渲染了第一帧（只在播放状态下的第一帧）
    private boolean hasDegrade = false;//是否已经降级，默认没有
    private HashMap<String, String> defaultExtraInfo;//默认播放器的相关信息
    /**
     * Static, so a value read by getOrangeConfig during one instance's init applies to every
     * instance. With the default 1, the first error degrades once (currentRetry becomes 1), and
     * the degraded player's first error is reported outward because 1 >= 1.
     */
    private static int MAX_RETRY_COUNT = 1;//最大重试次数,可由Orange下发
    private int currentRetry = 0;//已经重试次数，默认为0，超过最大次数后，不再重试
    /**
     * Cached so it can be re-applied to a newly created player; 0 means muted.
     */
    private float currentVolume = 1.0f;
    private VideoAspectRatio currentVideoAspectRatio = VideoAspectRatio.CENTER_CROP;
    /**
     * Posts the delayed start of a degraded player on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last public control call (NONE, START, PAUSE, RELEASE), kept apart from the child player's
     * own state; isPlaying and the first-frame filter read it.
     */
    private volatile MethodCallState methodCallState = MethodCallState.NONE;
    private ScrollView debugScrollView;
    private TextView debugText;

    public LiveComplexVideoView(@NonNull Context context) {
        super(context);
        //一些基本设置
        setId(R.id.live_complex_video_view);
    }

    /**
     * Appends one line tagged with identityId to the debug panel; does nothing unless the panel is
     * enabled and was created in addDebugView.
     */
    private void addDebugText(String msg) {
        if (!showDebugView() || debugText == null || TextUtils.isEmpty(msg)) {
            return;
        }
        String origin = (String) debugText.getText();
        String showString = origin + "·Live@" + identityId + "-" + msg + "\n";
        debugText.setText(showString);
        View view = debugScrollView;
        if (view != null) {
            // Posted so the scroll runs after the new text has been laid out; an immediate
            // fullScroll would use the old height.
            view.post(() -> debugScrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    /**
     * Reuses a panel found by tag on the decor view, so several instances in one activity write
     * into one shared panel; it builds a new one only when either tagged view is missing.
     */
    private void addDebugView() {
        if (!showDebugView()) {
            return;
        }
        if(!(getContext() instanceof Activity)){
            return;
        }
        View decorView = ((Activity) getContext()).getWindow().getDecorView();
        debugScrollView = decorView.findViewWithTag("live_dove_player_debug_scroll");
        debugText = decorView.findViewWithTag("live_dove_player_debug_text");
        if (debugScrollView != null && debugText != null) {
            return;
        }
        debugText = new TextView(getContext());
        debugText.setTag("live_dove_player_debug_text");
        debugText.setTextColor(Color.RED);
        debugText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        debugText.setText("");
        debugText.setBackgroundColor(Color.parseColor("#EE888888"));
        debugText.setPadding(20, 20, 20, 20);
        debugText.setText("直播Dove播放器 Debug 信息面板!!!\n");
        debugScrollView = new ScrollView(getContext());
        debugScrollView.setTag("live_dove_player_debug_scroll");
        debugScrollView.addView(debugText);
        // Tapping the panel removes it from the window.
        debugText.setOnClickListener(v -> {
            removeDebugView();
        });
        // The panel is attached only when the decor view is a FrameLayout, at a fixed 100 px top
        // margin and 500 px height.
        if (decorView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) decorView;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.topMargin = 100;
            params.height = 500;
            frameLayout.addView(debugScrollView, params);
        }
        // Removes the panel when the activity's decor view leaves the window.
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                removeDebugView();
            }
        });
    }

    private void adjustVideoState() {
        /*
         * 播放器创建或切换后，同步音量和画面比例
         * */
        if (videoView == null) {
            return;
        }
        videoView.setVolume(currentVolume);
        videoView.setVideoAspectRatio(currentVideoAspectRatio);
    }

    /**
     * Only players implementing LiveComplexListener can report losing their core player; that
     * report becomes a pause callback here. Called only from judgeVideoView, so a player made by
     * degradeToFlv gets no such runnable.
     */
    private void bindCorePlayerLoseRunnable() {
        if (videoView != null && videoView instanceof LiveComplexListener) {
            ((LiveComplexListener) videoView).setBindCorePlayerLoseRunnable(() -> {
                logD("onBindCorePlayerLoseRunnable");
                pauseOnLoseCorePlayer();
            });
        }
    }

    /**
     * Tears down the current player and replaces it with an FLV player wired to
     * degradeVideoViewListener, so its errors take the retry path. The new player is restarted
     * only if the host is in START.
     */
    private void degradeToFlv(boolean shouldDelay, long delayMills) {
        /*
         * 统一降级处理
         * */
        //计入一次重试
        currentRetry++;
        // Once set, saveExtraInfo stops overwriting the info cached from the first player.
        hasDegrade = true;
        // Cleared so the pending start runnable and the new player's first-frame callback are not
        // blocked by an earlier final failure.
        hasPlayError = false;
        DoveLiveType liveType = DoveLiveType.unknown_flv;
        if (videoView != null) {
            videoView.pause();
            videoView.stop();
            videoView.release();
            this.removeView(videoView);
            videoView = null;
        }
        // liveInfo.degradeToFlv changes the live info held in mInitParams, so the new player's
        // init reads the FLV setup. The type is taken from flvUrl and stays unknown_flv when the
        // info is missing.
        DoveVideoInfo info = mInitParams.mDoveVideoInfo;
        if (info != null && info.liveInfo != null) {
            info.liveInfo.degradeToFlv();
            DoveLiveInfo liveInfo = mInitParams.mDoveVideoInfo.liveInfo;
            liveType = LiveUrlConvertUtils.getFlvType(liveInfo.flvUrl);
        }
        addLiveTypeList(liveType);

        videoView = genFlvVideoView();
        videoView.addVideoStateListener(degradeVideoViewListener);
        // Index 0 keeps the player beneath the UI overlay that init adds on top.
        this.addView(videoView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.init(mInitParams);
        adjustVideoState();
        logD("degradeToFlv,liveType=" + liveType + ",currentRetry=" + currentRetry + ",shouldDelay=" + shouldDelay);
        addDebugText("开始 FLV 降级,liveType=" + liveType + ",currentRetry=" + currentRetry + ",shouldDelay=" + shouldDelay);
        monitorDegrade();
        // isPlaying reads methodCallState, so a degrade before the host calls start only prepares
        // the player.
        if (isPlaying()) {//只有在播放状态，降级的播放器才需要播放
            Runnable runnable = () -> {
                // Rechecked when the runnable runs because it may be deferred: a pause, a release
                // or a final reported error in between cancels the start.
                if (!isPlaying() || hasPlayError) {
                    return;
                }
                if (videoView != null) {
                    logD("degradeToFlv,start");
                    addDebugText("开始 FLV 降级播放");
                    videoView.start();
                }
            };
            // The first-player error path passes true with 0 ms, which still defers the start to a
            // later main-loop pass; degraded retries wait 1000 ms; start() passes false and runs
            // it at once.
            if (shouldDelay) {
                mainHandler.postDelayed(runnable, delayMills);
            } else {
                runnable.run();
            }
        } else {
            logD("degradeToFlv,no play");
            addDebugText("业务还没有调用播放，降级的播放器暂不用播放");
        }
    }

    private DoveVideoView genFlvVideoView() {
        // Aliyun player when the config allows it, otherwise TBLiveSimpleVideoView.
        return AliyunConfigUtil.canUseAliyunPlayer() ? new AliyunVideoView(getContext()) : new TBLiveSimpleVideoView(getContext());
    }

    /**
     * Reads live_player_retry_count from the asc_live_performance group. "3" sets the limit to 3;
     * a negative or non-numeric value, or a missing key, keeps whatever value the static field
     * already holds.
     */
    private void getOrangeConfig() {
        try {
            Map<String, String> config = OrangePlatform.getConfigs("asc_live_performance");
            if (config != null && config.containsKey("live_player_retry_count")) {
                int count = Integer.parseInt(config.get("live_player_retry_count"));
                if (count >= 0) {
                    MAX_RETRY_COUNT = count;
                    logD("Orange,重试次数-获取到下发值=" + MAX_RETRY_COUNT);
                    return;
                }
            }
        } catch (Exception ignore) {
        }
        logD("Orange,重试次数-默认值=" + MAX_RETRY_COUNT);
    }

    /**
     * Maps the raw URLs to a live type, downgrades RTC types where needed, and creates and inits
     * the matching player. Data problems set hasInitError and report code 9000001; a type with no
     * player reports 9000002.
     */
    private void judgeVideoView(DoveVideoViewInitParams params) {
        //统一判断播放器
        DoveVideoInfo info = params.mDoveVideoInfo;
        if (info == null || info.liveInfo == null) {
            logD("judgeVideoView,data error");
            addDebugText("数据异常,无法选择播放器,报错");
            hasInitError = true;
            addLiveTypeList(DoveLiveType.unknown);
            addErrorCodeList(String.valueOf(9000001), "-1");
            onComplexError(String.valueOf(9000001), "-1");
            return;
        }
        DoveLiveInfo liveInfo = info.liveInfo;
        logD("judgeVideoView,liveInfo=" + liveInfo);
        addDebugText("开始选择播放器,liveInfo=" + liveInfo);
        //赋予原始地址
        setRawPlayInfo(liveInfo.rtcUrl, liveInfo.flvUrl);
        //统一映射
        DoveLiveInfo newInfo = LiveUrlConvertUtils.parseLiveInfo(liveInfo.rtcUrl, liveInfo.flvUrl);
        newInfo.warmup = params.mNeedWarmupLiveStream;
        params.mDoveVideoInfo.liveInfo = newInfo;
        // RTC through Aliyun needs the config switch; without it the RTC URL is dropped and the
        // Aliyun FLV player is used.
        if (newInfo.liveType == DoveLiveType.aliyun_rtc && !AliyunConfigUtil.useAliyunRtc()) {
            newInfo.rtcUrl = null;
            newInfo.liveType = DoveLiveType.aliyun_flv;
        }
        // Other RTC types always fall back to tb_flv, so aliyun_rtc is the only type that reaches
        // an RTC player.
        if (newInfo.liveType == DoveLiveType.tb_rtc || newInfo.liveType == DoveLiveType.unknown_rtc) {
            newInfo.rtcUrl = null;
            newInfo.liveType = DoveLiveType.tb_flv;
        }
        addLiveTypeList(newInfo.liveType);
        DoveLiveType defaultLiveType = newInfo.liveType;
        logD("judgeVideoView,defaultLiveType=" + defaultLiveType);
        addDebugText("选择播放器," + defaultLiveType);
        if (defaultLiveType == DoveLiveType.unknown) {//未知类型按数据异常处理
            logD("judgeVideoView,data error");
            addDebugText("数据异常,无法选择播放器,报错");
            hasInitError = true;
            addLiveTypeList(DoveLiveType.unknown);
            addErrorCodeList(String.valueOf(9000001), "-1");
            onComplexError(String.valueOf(9000001), "-1");
            return;
        }
        // A previous player is torn down first so a second init does not stack players.
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            this.removeView(videoView);
            videoView = null;
        }
        // Types without a case leave videoView null, which reports 9000002 below.
        switch (defaultLiveType) {
            case aliyun_rtc:
                videoView = new AliyunLiveVideoView(params.mContext);
                break;
            case aliyun_flv:
            case agora_flv:
            case hls:
            case tb_flv:
            case unknown_flv:
                videoView = genFlvVideoView();
                break;
        }
        if (videoView == null) {
            logD("judgeVideoView,videoView null");
            addDebugText("videoView null");
            hasInitError = true;
            addLiveTypeList(DoveLiveType.unknown);
            addErrorCodeList(String.valueOf(9000002), "-1");
            onComplexError(String.valueOf(9000002), "-1");
            return;
        }
        // The listener is added before init so callbacks raised during init are caught.
        bindCorePlayerLoseRunnable();
        videoView.addVideoStateListener(defaultVideoViewListener);
        this.addView(videoView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.init(params);
    }

    /**
     * Hides the player, keeping its layout space, then records the error and forwards it outward.
     */
    private void onComplexError(String what, String extra) {
        logD("onComplexError,what=" + what + ",extra=" + extra);
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        monitorError(what, extra);
        doTriggerVideoError(what, extra);
    }

    private void onComplexPause() {
        logD("onComplexPause");
        monitorPause();
        doTriggerVideoPause();
    }

    private void onComplexRelease() {
        logD("onComplexRelease");
        monitorRelease();
        doTriggerVideoRelease();
    }

    /**
     * First frames count only while in START. Setting hasRenderedFirstFrame makes a later degraded
     * player's first frame just clear loading instead of firing a second first-frame callback.
     */
    private void onComplexRenderFirstFrame(int width, int height) {
        logD("onComplexRenderFirstFrame,width=" + width + ",height=" + height + ",methodCallState=" + methodCallState);
        if (methodCallState != MethodCallState.START) {//只有播放状态的渲染需要回调到外部
            return;
        }
        hasRenderedFirstFrame = true;
        monitorRenderFirstFrame();
        doTriggerRenderedFirstFrame(width, height);
    }

    private void onComplexStart() {
        logD("onComplexStart");
        monitorStart();
        doTriggerVideoPlay();
    }

    /**
     * Only recorded by the monitor; no outward callback is triggered on stop.
     */
    private void onComplexStop() {
        logD("onComplexStop");
        monitorStop();
    }

    private void pauseOnLoseCorePlayer() {
        /*
         * 播放过程中失去内核播放器时，需要触发暂停回调
         * */
        if (methodCallState == MethodCallState.START) {
            logD("pauseOnLoseCorePlayer");
            methodCallState = MethodCallState.PAUSE;
            onComplexPause();
        }
    }

    private void removeDebugView() {
        if(!(getContext() instanceof Activity)){
            return;
        }
        View decorView = ((Activity) getContext()).getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) decorView;
            if (debugScrollView != null) {
                debugScrollView.removeAllViews();
                frameLayout.removeView(debugScrollView);
            }
        }
    }

    /**
     * Caches info only while the first player is current. After a degrade, getExtraInfo keeps
     * returning the first player's info, or null if that player did not implement
     * LiveComplexListener.
     */
    private void saveExtraInfo() {
        if (hasDegrade) {
            return;
        }
        if (videoView instanceof LiveComplexListener) {
            defaultExtraInfo = ((LiveComplexListener) videoView).getExtraInfo();
        }
    }

    /**
     * All three must hold: a debug runtime, mShowDebugUI in the init params, and the cached
     * is_show_live_debug_info flag. Reads mInitParams, so it works only after init.
     */
    private boolean showDebugView() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug()
                && mInitParams.mShowDebugUI
                && AppCacheSharedPreferences.getCacheBoolean(getContext(), "is_show_live_debug_info", false);
    }

    /**
     * Listener for the first player chosen by judgeVideoView.
     */
    private final VideoStateListener defaultVideoViewListener = new VideoStateListenerAdapter() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            logD("default.onLoadingChanged,isLoading=" + isLoading);
            onComplexLoadingChanged(isLoading);
        }

        @Override
        public void onRenderedFirstFrame(int width, int height) {
            logD("default.onRenderedFirstFrame,width=" + width + ",height=" + height);
            addDebugText("默认播放器渲染首帧,width=" + width + ",height=" + height);
            onComplexRenderFirstFrame(width, height);
        }

        @Override
        public void onVideoError(String what, String extra) {
            logD("default.onVideoError,what=" + what + ",extra=" + extra);
            addDebugText("默认播放器报错,what=" + what + ",extra=" + extra);
            //主动缓存一次默认播放器的信息
            saveExtraInfo();
            addErrorCodeList(what, extra);
            // Loading is shown here. The degraded listener has no onLoadingChanged override, so it
            // clears loading only in onRenderedFirstFrame when a first frame was already reported.
            onComplexLoadingChanged(true);
            degradeToFlv(true, 0);//重试不延时
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            onComplexVideoSizeChanged(width, height);
        }

    };

    /**
     * Listener for players created by degradeToFlv.
     */
    private final VideoStateListener degradeVideoViewListener = new VideoStateListenerAdapter() {

        @Override
        public void onRenderedFirstFrame(int width, int height) {
            logD("degrade.onRenderedFirstFrame,width=" + width + ",height=" + height);
            addDebugText("降级播放器渲染首帧,width=" + width + ",height=" + height);
            // After a final reported failure, late frames from the abandoned player are ignored.
            if (hasPlayError) {
                return;
            }
            if (hasRenderedFirstFrame) {//第一个播放器已经抛出首帧了，第二个播放器只需要取消loading即可
                onComplexLoadingChanged(false);
            } else {
                onComplexRenderFirstFrame(width, height);
            }
        }

        @Override
        public void onVideoError(String what, String extra) {
            logD("degrade.onVideoError,what=" + what + ",extra=" + extra);
            addDebugText("降级播放器报错,what=" + what + ",extra=" + extra);
            addErrorCodeList(what, extra);
            // Example with the limit set to 2: the first player's error degrades with currentRetry
            // 1; the next error sees 1 < 2 and retries after one second (currentRetry 2); the one
            // after that sees 2 >= 2 and is reported.
            if (currentRetry >= MAX_RETRY_COUNT) {//超过最大重试次数，向上报错
                addDebugText("彻底失败，向上报错");
                onComplexError(what, extra);
                // Set after reporting so the next start() resets currentRetry and degrades again.
                hasPlayError = true;
            } else {
                degradeToFlv(true, 1000);//重试延时一秒
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            doTriggerVideoSizeChanged(width, height);
        }
    };

    /**
     * Forwarded in any call state, unlike first frames.
     */
    public void onComplexLoadingChanged(boolean isLoading) {
        logD("onComplexLoadingChanged,isLoading=" + isLoading);
        doTriggerLoadingChanged(isLoading);//不需要等到播放才触发
    }

    public void onComplexVideoSizeChanged(int width, int height) {
        logD("onComplexVideoSizeChanged,width=" + width + ",height=" + height);
        doTriggerVideoSizeChanged(width, height);
    }

    @Override
    public float getAspectRatio() {
        return videoView != null ? videoView.getAspectRatio() : 0.0f;
    }

    @Override
    public HashMap<String, String> getExtraInfo() {
        saveExtraInfo();//同步获取
        return defaultExtraInfo;
    }

    @Override
    public float getVolume() {
        return currentVolume;
    }

    @Override
    public int getVideoHeight() {
        return videoView != null ? videoView.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return videoView != null ? videoView.getVideoWidth() : 0;
    }

    @Override
    public void init(@NonNull DoveVideoViewInitParams initParams) {
        /*
         * 初始化：完成所有信息的配置后选择播放器，需要时自动播放
         * */
        mInitParams = initParams;
        logD("init");
        addDebugText("初始化");
        monitorInit();
        // Reset so auto-start can fire again when init is called on a reused view.
        methodCallState = MethodCallState.NONE;
        // Derived only from mMute, so a volume set before init is replaced by 0 or 1.
        currentVolume = initParams.mMute ? 0.0f : 1.0f;
        currentVideoAspectRatio = initParams.mVideoAspectRatio;
        View animView = initParams.mBaseUIControllerAdapter;
        if (animView != null) {
            if (animView.getParent() == null) {//防止业务重复添加到View树中
                this.addView(mInitParams.mBaseUIControllerAdapter);
            }
            // The overlay hears every state callback, is given this view as its control if it has
            // none, and the params field is then cleared so a later init with the same params does
            // not attach it again.
            addVideoStateListener(mInitParams.mBaseUIControllerAdapter);
            if (mInitParams.mBaseUIControllerAdapter.getVideoPlayerControl() == null) {
                mInitParams.mBaseUIControllerAdapter.setVideoPlayerControl(this);
            }
            mInitParams.mBaseUIControllerAdapter = null;
        }
        if (mInitParams.mRegisterGlobalMuteState) {
            registerRequestGlobalMuteState();
            mInitParams.mRegisterGlobalMuteState = false;//防止再次注册
        }
        initParams.videoTrackParams.setPageName(VideoTrackUtil.getPageName(mInitParams.mContext));
        //未指定时，根据直播信息生成复用播放器的Token
        String token = mInitParams.mReusePlayerToken;
        // A token is generated only when none is given, reuse is requested and video info exists;
        // it uses the live info before judgeVideoView replaces it.
        if (TextUtils.isEmpty(token) && mInitParams.mReusePlayer && mInitParams.mDoveVideoInfo != null) {
            token = LiveUrlConvertUtils.genLivePlayerToken(initParams.mDoveVideoInfo.liveInfo);
        }
        mInitParams.mReusePlayerToken = token;
        // Order matters: the debug panel exists before player selection logs into it, the retry
        // limit is read before any error can arrive, and adjustVideoState applies the cached
        // volume and aspect ratio to the newly created player.
        addDebugView();
        getOrangeConfig();
        judgeVideoView(initParams);
        adjustVideoState();
        //一些状态判断
        if (methodCallState == MethodCallState.NONE && mInitParams.mAutoStart) {
            logD("init.autoStart");
            start();
        }
    }

    @Override
    public boolean isLoading() {
        return videoView != null && videoView.isLoading();
    }

    @Override
    public boolean isMute() {
        // Mute means the volume is exactly 0.
        return currentVolume == 0.0f;
    }

    @Override
    public boolean isPlaying() {
        // Reflects the last public call, not whether the child player is actually rendering.
        return methodCallState == MethodCallState.START;
    }

    @Override
    public void logUtMonitorInfo(HashMap<String, String> args) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            logD("ut:" + JSON.toJSONString(args));
        }
    }

    /**
     * super.pause always runs; the local work is skipped after an init error or when already
     * paused.
     */
    @Override
    public void pause() {
        super.pause();
        if (hasInitError) {//初始化失败，直接返回
            return;
        }
        if (methodCallState == MethodCallState.PAUSE) {//重复调用暂停时直接返回
            return;
        }
        logD("pause");
        addDebugText("暂停");
        methodCallState = MethodCallState.PAUSE;
        // Info is cached before the player pauses.
        saveExtraInfo();
        onComplexPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void release() {
        logD("release");
        addDebugText("释放");
        // Set first so a pending degraded start runnable finds the view not playing and exits.
        methodCallState = MethodCallState.RELEASE;
        onComplexRelease();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.release();
    }

    @Override
    public void setMute(boolean mute) {
        super.setMute(mute);
        logD("setMute,setMute=" + mute);
        // Maps to 0 or 1, so unmuting discards any partial volume set earlier.
        currentVolume = mute ? 0.0f : 1.0f;
        if (videoView != null) {
            videoView.setVolume(currentVolume);
        }
    }

    @Override
    public void setOutStartTime(long time) {
        super.setOutStartTime(time);
        logD("setOutStartTime,time=" + time);
        if (videoView != null) {
            videoView.setOutStartTime(time);
        }
    }

    @Override
    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        super.setVideoAspectRatio(videoAspectRatio);
        logD("setVideoAspectRatio,videoAspectRatio=" + videoAspectRatio);
        currentVideoAspectRatio = videoAspectRatio;
        if (videoView != null) {
            videoView.setVideoAspectRatio(videoAspectRatio);
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        logD("setVolume,volume=" + volume);
        // Out-of-range values such as 1.5, and NaN, are ignored after super has seen them.
        if (!(volume >= 0 && volume <= 1)) {
            return;
        }
        currentVolume = volume;
        if (videoView != null) {
            videoView.setVolume(volume);
        }
    }

    @Override
    public void start() {
        super.start();
        if (hasInitError) {//初始化失败，再播放，直接返回，不需要等待了
            return;
        }
        if (methodCallState == MethodCallState.START) {//处于播放状态时，重复调用的处理
            return;
        }
        logD("start");
        addDebugText("播放");
        methodCallState = MethodCallState.START;
        onComplexStart();
        // After a final failure, start resets the retry count and degrades to a fresh FLV player
        // at once.
        if (hasPlayError) {//播放出错了，start的时候要再次尝试启动
            logD("start,hasError=true,之前重试播放失败了，重新开始播放");
            addDebugText("之前以前播放失败，现在再次尝试用使用降级播放器播放");
            currentRetry = 0;//重置重试次数
            degradeToFlv(false, 0);//重试不延时
        } else {
            if (videoView != null) {
                // Undoes the hiding done by onComplexError.
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                adjustVideoState();
            }
        }
    }

    @Override
    public void stop() {
        // Pause runs first so state and pause callbacks are updated; methodCallState stays PAUSE
        // after stop.
        pause();//先走暂停
        super.stop();
        logD("stop");
        addDebugText("停止");
        saveExtraInfo();
        onComplexStop();
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * The tag includes identityId so logs from several instances can be told apart.
     */
    private void logD(String msg) {
        DoveLogUtil.logD(TAG + "@" + identityId, msg);
    }


}
