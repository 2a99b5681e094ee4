/*
 * Wraps a lazily created DoveVideoView in a FrameLayout and drives it for playback or live
 * scenarios from a DXRenderingData. render() stores the data, parses the "resources" JSON into a
 * DoveVideoInfo and may start a preload. It then drops any previous player and child views and
 * builds the UI adapter overlay. The player is created at once only for auto-start playback or for
 * live-stream warm-up; otherwise start() or prepare() create it later through initDoveVideoView.
 * Control calls forward to the player when it exists, and getters fall back to the rendering data.
 * When attached to an AppCompatActivity the view follows its lifecycle: resume preloads, pause
 * cancels the preload, and destroy stops and releases the player.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.BaseUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.CoverImageUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.IVideoPlayerControl;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.utils.DXDoveUIAdapterManager;
import com.alibaba.sdk.android.mediaplayer.utils.DoveNetworkUtil;
import com.alibaba.sdk.android.mediaplayer.utils.FlowReminderHelper;
import com.alibaba.sdk.android.mediaplayer.utils.LiveUrlConvertUtils;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;

public class DXASCVideoView extends FrameLayout implements VideoController, IVideoPlayerControl, DefaultLifecycleObserver {
    private static final String TAG = DXASCVideoView.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * Set only by render(). While it is null, most methods return early or fall back to defaults.
     */
    private DXRenderingData mRenderingData;
    /**
     * Parsed from the "resources" field on each render and reset to null first. initDoveVideoView
     * may create one just to carry live info.
     */
    private DoveVideoInfo mDoveVideoInfo;
    /**
     * Null until initDoveVideoView runs, and null again after release(). Its null state guards
     * against building a second player and decides whether cancelPreload acts.
     */
    private DoveVideoView mDoveVideoView;
    /**
     * Rebuilt on every render. It is added as a child before the player, which is later inserted
     * at index 0 beneath it.
     */
    private BaseUIControllerAdapter mBaseUIControllerAdapter = null;
    /**
     * Kept so a player built later can receive it. Only one is held, so a second registration
     * replaces the first.
     */
    private VideoStateListenerAdapter mVideoStateListenerAdapter = null;
    /**
     * While true, pause() is ignored. render() resets it to false.
     */
    private boolean mIsShowingTransitionAnimation = false;

    public DXASCVideoView(@NonNull Context context) {
        this(context, null);
        // Only this one-argument constructor assigns the fixed view id; inflation through the
        // attribute constructors keeps the id from the layout.
        setId(R.id.dove_extend_video_view);
    }

    public DXASCVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXASCVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Registration happens only when the view's context is itself an AppCompatActivity. A
        // context that merely wraps the activity fails this check, so no automatic preload, cancel
        // or release happens.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any pending preload is cancelled while the rendering data is still set, before the
        // observer is removed.
        cancelPreload();
        Context context = getContext();
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * 如果视频并没有播放起来，则尝试取消预下载
     */
    private void cancelPreload() {
        // Cancels only for the playback scenario and only while no player exists. Once a player
        // has been built, the pending download is left alone.
        if (null == mDoveVideoView
                && null != mRenderingData
                && mRenderingData.scenarioType == VideoScenarioType.PLAY_BACK.ordinal()) {
            String videoId = getVideoId();
            PreDownloadUtil.cancelPreloadByVideoId(videoId);
            LogUtil.d(TAG, "cancelPreload videoId=" + videoId);
        }
    }

    /**
     * Returns null for playback or when there is no videoData. Otherwise the live URL map inside
     * videoData is converted.
     */
    private DoveLiveInfo getMediaLiveInfo() {
        if (mRenderingData != null
                && mRenderingData.videoData != null) {
            if (mRenderingData.scenarioType == VideoScenarioType.PLAY_BACK.ordinal()) {
                return null;
            }
            return LiveUrlConvertUtils.convertLiveMapToMediaLiveInfo(mRenderingData.videoData);
        }
        return null;
    }

    /**
     * set customization UI adapter
     */
    private void initUIAdapter() {
        if (mRenderingData == null) {
            return;
        }

        Context context = getContext();
        // The uiMode value selects the adapter type. A null result means no overlay, and the
        // player is then built with a null adapter.
        mBaseUIControllerAdapter = DXDoveUIAdapterManager.createUIControllerAdapter(context, mRenderingData.uiMode, mRenderingData);
        if (mBaseUIControllerAdapter != null) {
            addView(mBaseUIControllerAdapter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Points the adapter's controls back at this view, so taps go through the checks in
            // start(), pause() and the other methods here.
            mBaseUIControllerAdapter.setVideoPlayerControl(this);
        }
    }

    /**
     * Called as (true, false) to play at once from start() or auto-start render, and as (false,
     * true) to build a paused player that warms up a live stream.
     */
    private void initDoveVideoView(boolean autoStart, boolean needWarmupLiveStream) {
        // Stops a second player from being created while one already exists.
        if (null == mRenderingData || null != mDoveVideoView) {
            LogUtil.e(TAG, "null == mRenderingData || null != doveVideoView");
            return;
        }

        // A missing DoveVideoInfo only logs a warning; the builder then relies on the URL or video
        // id.
        if (null == mDoveVideoInfo) {
            LogUtil.w(TAG, "null==doveVideoInfo");
        }

        if (mRenderingData.videoData == null) {
            // Missing videoData is reported, but the player is still built from whatever the
            // rendering data holds.
            MediaLibUtil.uploadVideoDataErrorMessage(getContext(), mRenderingData);
        }
        VideoAspectRatio videoRatio = VideoAspectRatio.FIT_CENTER;
        // scaleType 1 gives FIT_X_Y, 2 gives CENTER_CROP, and any other value such as 0 or 7 gives
        // FIT_CENTER. getVideoAspectRatio repeats this mapping, so both must change together.
        switch (mRenderingData.scaleType) {
            case 1:
                videoRatio = VideoAspectRatio.FIT_X_Y;
                break;
            case 2:
                videoRatio = VideoAspectRatio.CENTER_CROP;
                break;
            default:
                break;
        }

        DoveLiveInfo doveLiveInfo = getMediaLiveInfo();
        // Live info is attached to the DoveVideoInfo, creating an empty one when the resources
        // JSON was absent.
        if (doveLiveInfo != null) {
            if (null == mDoveVideoInfo) {
                mDoveVideoInfo = new DoveVideoInfo();
            }
            mDoveVideoInfo.liveInfo = doveLiveInfo;
        }

        boolean reusePlayer = false;
        // Playback reuse needs both the per-item flag and the global switch. Live uses only the
        // global live switch, and any other scenario never reuses.
        if (mRenderingData.scenarioType == VideoScenarioType.PLAY_BACK.ordinal()) {
            reusePlayer = mRenderingData.reusePlayer && MediaLibUtil.reusePlayerEnable();
        } else if (mRenderingData.scenarioType == VideoScenarioType.LIVE.ordinal()) {
            reusePlayer = MediaLibUtil.reuseLivePlayerEnable();
        }

        // scenarioType is an ordinal, so a value outside the enum range makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        mDoveVideoView = new DoveVideoView.Builder(getContext(), MediaLibUtil.getVideoTrackParams(getContext(), mRenderingData))
                .setVideoResource(mDoveVideoInfo)
                .setVideoUrl(mRenderingData.videoUrl)
                .setVideoId(mRenderingData.videoId)
                .setVideoScenarioType(VideoScenarioType.values()[mRenderingData.scenarioType])
                .setAutoStart(autoStart)
                .setLoopPlay(mRenderingData.loopPlay)
                .setAspectRatio(videoRatio)
                .setMute(mRenderingData.isMute)
                .setUIControllerAdapter(mBaseUIControllerAdapter)
                .setNeedWarmupLiveStream(needWarmupLiveStream)
                .setReusePlayer(reusePlayer)
                .setUseSurfaceView(mRenderingData.useSurfaceView)
                .setShowDebugUI(SourcingBase.getInstance().getRuntimeContext().isDebug())
                .build();
        // Index 0 keeps the player beneath the UI adapter overlay that initUIAdapter added
        // earlier.
        addView(mDoveVideoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener may still be null here; addVideoStateListener passes it straight to the
        // player if it is set later.
        mDoveVideoView.addVideoStateListener(mVideoStateListenerAdapter);

        /**
         * 视频播放带来的流量提醒
         */
        FlowReminderHelper.start(getContext());
    }

    /**
     * Passes four gates in order: data present, strategy not DISABLE, high-speed network, playback
     * scenario. It then preloads by DoveVideoInfo if one was parsed, or by video id only when
     * there is no URL. A URL with no parsed info preloads nothing.
     */
    private void preLoadImplement() {
        if (mRenderingData == null) {
            return;
        }

        if (mRenderingData.preLoadStrategy == DXRenderingData.VideoPreLoadStrategy.DISABLE) {
            LogUtil.d(TAG, "mRenderingData.preLoadStrategy=DISABLE");
            return;
        }

        if (!DoveNetworkUtil.currentNetworkIsAHighSpeedNetwork(getContext())) {
            LogUtil.d(TAG, "!DoveNetworkUtil.currentNetworkIsAHighSpeedNetwork");
            return;
        }

        if (mRenderingData.scenarioType != VideoScenarioType.PLAY_BACK.ordinal()) {
            LogUtil.d(TAG, "preLoad scenarioType != PLAYBACK");
            return;
        }

        if (null != mDoveVideoInfo) {
            PreDownloadUtil.preLoad(getContext(), mDoveVideoInfo, mRenderingData.preloadSize, null);
        } else if (mRenderingData.videoUrl == null
                && mRenderingData.videoId != null) {
            PreDownloadUtil.preLoadByVideoId(getContext(), mRenderingData.videoId, mRenderingData.preloadSize, null);
        }
    }

    private void prepareImplement() {
        // Only a non-playback scenario with no player yet gets a paused, warming-up player. For
        // playback, prepare() does nothing.
        if (null != mDoveVideoView
                || null == mRenderingData
                || mRenderingData.scenarioType == VideoScenarioType.PLAY_BACK.ordinal()) {
            return;
        }

        initDoveVideoView(false, true);
    }

    public float getVideoRatio() {
        if (null != mRenderingData && null != mRenderingData.videoData) {
            return MediaLibUtil.getVideoRatio(mRenderingData.videoData);
        }

        // 0f means no ratio is known, because no rendering data or videoData is set.
        return 0f;
    }

    public VideoAspectRatio getVideoAspectRatio() {
        VideoAspectRatio videoRatio = VideoAspectRatio.FIT_CENTER;
        // With no rendering data the result is FIT_CENTER, the same default initDoveVideoView
        // uses.
        if (null == mRenderingData) {
            return videoRatio;
        }

        switch (mRenderingData.scaleType) {
            case 1:
                videoRatio = VideoAspectRatio.FIT_X_Y;
                break;
            case 2:
                videoRatio = VideoAspectRatio.CENTER_CROP;
                break;
            default:
                break;
        }
        return videoRatio;
    }

    /*****************************************************************************************************************
     * about lifecycle
     ******************************************************************************************************************/

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

        // Runs on every resume while the global switch is on; preLoadImplement applies its own
        // gates.
        if (MediaLibUtil.autoPreloadEnable()) {
            preLoadImplement();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        // The cancel only takes effect if no player has been built; see cancelPreload.
        if (MediaLibUtil.autoPreloadEnable()) {
            cancelPreload();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        /**
         * 如果有视频在播放，则停止，并释放资源
         */
        stop();
        // release() itself pauses and stops again before freeing the player, so calling it after
        // stop() is harmless.
        release();
    }

    @Override
    public void prepare() {
        prepareImplement();
    }

    @Override
    public void start() {
        // A "videoDeleted" flag in videoData blocks playback entirely, whether or not a player
        // already exists.
        if (null != mRenderingData && null != mRenderingData.videoData) {
            String scene = mRenderingData.videoData.getString("scene");
            LogUtil.d(TAG, "playVideo scene=" + scene);

            if (mRenderingData.videoData.getBooleanValue("videoDeleted")) {
                LogUtil.e(TAG, "start videoDeleted=" + scene);
                return;
            }
        }

        // The first call builds an auto-starting player and counts one page view. Later calls only
        // resume a player that is not already playing.
        if (null == mDoveVideoView) {
            initDoveVideoView(true, false);
            MediaLibUtil.contentIncreasedPageViews(mRenderingData);
        } else {
            if (!mDoveVideoView.isPlaying()) {
                if (null != mRenderingData) {
                    mDoveVideoView.setMute(isMute());
                }
                mDoveVideoView.start();
            }
        }
    }

    @Override
    public void pause() {
        // The flag is set through setIsShowingTransitionAnimation and cleared by render().
        if (mIsShowingTransitionAnimation) {
            // 转场动画期间不暂停视频
            return;
        }

        if (null != mDoveVideoView) {
            mDoveVideoView.pause();
        }
    }

    @Override
    public void seek(float percent) {
        // Takes a fraction of the duration; the long overload below takes milliseconds. Both do
        // nothing without a player.
        if (null != mDoveVideoView) {
            mDoveVideoView.seek(percent);
        }
    }

    @Override
    public void seek(long timeMs) {
        if (null != mDoveVideoView) {
            mDoveVideoView.seek(timeMs);
        }
    }

    @Override
    public void setOutStartTime(long seekPosition) {
        // Left to the interface default; this view adds no behaviour of its own.
        IVideoPlayerControl.super.setOutStartTime(seekPosition);
    }

    @Override
    public void setSpeed(float rate) {
        // Like the other setters, this does nothing until a player exists and is not remembered
        // for a player created later.
        if (null != mDoveVideoView) {
            mDoveVideoView.setSpeed(rate);
        }
    }

    @Override
    public void setLoopPlay(boolean isLoop) {
        if (null != mDoveVideoView) {
            mDoveVideoView.setLoopPlay(isLoop);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (null != mDoveVideoView) {
            mDoveVideoView.setMute(mute);
        }
    }

    public void setCoverUrl(String coverUrl) {
        // Works only with a cover-image adapter and existing rendering data; with any other
        // adapter the URL is ignored.
        if (null != coverUrl
                && null != mRenderingData
                && mBaseUIControllerAdapter instanceof CoverImageUIControllerAdapter) {

            CoverImageUIControllerAdapter coverImageUIControllerAdapter = (CoverImageUIControllerAdapter) mBaseUIControllerAdapter;
            MediaLibUtil.initCoverImageUIControllerAdapter(coverImageUIControllerAdapter, mRenderingData, coverUrl);
        }
    }

    /**
     * 视频是否是静音状态
     */
    @Override
    public boolean isMute() {
        // Precedence: the live player's state, then the rendered isMute flag, then false.
        if (null != mDoveVideoView) {
            return mDoveVideoView.isMute();
        }

        if (null != mRenderingData) {
            return mRenderingData.isMute;
        }

        return false;
    }

    @Override
    public float getSpeed() {
        return IVideoPlayerControl.super.getSpeed();
    }

    @Override
    public boolean allowMultiInstance() {
        if (mRenderingData == null) {
            return false;
        }

        // Playback never allows multiple instances. Other scenarios follow the allowMultiInstance
        // flag.
        return mRenderingData.scenarioType != VideoScenarioType.PLAY_BACK.ordinal()
                && mRenderingData.allowMultiInstance;
    }

    public BaseUIControllerAdapter getUIControllerAdapter() {
        return mBaseUIControllerAdapter;
    }

    @Override
    public float getAspectRatio() {
        // Before a player exists this falls back to the ratio from videoData, or 0f.
        if (null != mDoveVideoView) {
            return mDoveVideoView.getAspectRatio();
        }
        return getVideoRatio();
    }

    @Override
    public void stop() {
        if (null != mDoveVideoView) {
            mDoveVideoView.stop();
        }
    }

    @Override
    public void release() {
        // Order: pause, stop, release, detach, then null the field so the next start() or
        // prepare() builds a fresh player.
        if (mDoveVideoView != null) {
            mDoveVideoView.pause();
            mDoveVideoView.stop();
            mDoveVideoView.release();
            removeView(mDoveVideoView);
            mDoveVideoView = null;

            if (null != mRenderingData
                    && null != mRenderingData.videoData) {
                final String scene = mRenderingData.videoData.getString("scene");
                LogUtil.d(TAG, "destroyVideoView scene=" + scene);
            }
        }
    }

    /**
     * Accepts and drops the listener. Registration goes through the VideoStateListenerAdapter
     * overload further down.
     */
    @Override
    public void addVideoStateListener(VideoStateListener listener) {

    }

    @Override
    public void removeVideoStateListener(VideoStateListener listener) {
        IVideoPlayerControl.super.removeVideoStateListener(listener);
    }

    @Override
    public void requestGlobalMuteState(boolean mute) {
        IVideoPlayerControl.super.requestGlobalMuteState(mute);
    }

    @Override
    public boolean isPlaying() {
        // Without a player this reports false, even when auto-start is pending.
        if (mDoveVideoView != null) {
            return mDoveVideoView.isPlaying();
        }

        return false;
    }

    @Override
    public void setVolume(float volume) {
        if (mDoveVideoView != null) {
            mDoveVideoView.setVolume(volume);
        }
    }

    @Override
    public float getVolume() {
        if (mDoveVideoView != null) {
            return mDoveVideoView.getVolume();
        }

        // 0f is returned without a player, not the volume a player would start with.
        return 0f;
    }

    @Override
    public int getVideoWidth() {
        // Size comes from the player, then from the default size in videoData, and is -1 when
        // neither is available. The same applies to the height getter below.
        if (null != mDoveVideoView) {
            return mDoveVideoView.getVideoWidth();
        }

        if (null != mRenderingData && null != mRenderingData.videoData) {
            return MediaLibUtil.getDefaultVideoSize(mRenderingData.videoData).getWidth();
        }

        return -1;
    }

    @Override
    public int getVideoHeight() {
        if (null != mDoveVideoView) {
            return mDoveVideoView.getVideoHeight();
        }

        if (null != mRenderingData && null != mRenderingData.videoData) {
            return MediaLibUtil.getDefaultVideoSize(mRenderingData.videoData).getHeight();
        }

        return -1;
    }

    @Override
    public boolean isLandscapeScreen() {
        // With no adapter the view reports portrait.
        if (null == mBaseUIControllerAdapter) {
            return false;
        }

        return mBaseUIControllerAdapter.isLandscapeScreen();
    }

    @Override
    public boolean isLoading() {
        if (null != mDoveVideoView) {
            return mDoveVideoView.isLoading();
        }
        return false;
    }

    @Override
    public String getVideoId() {
        // Lookup order: the rendered videoId, then the parsed DoveVideoInfo, then an id extracted
        // from videoData. Null is returned only when there is no rendering data and no parsed
        // info.
        if (mRenderingData != null && mRenderingData.videoId != null) {
            return mRenderingData.videoId;
        }

        if (null != mDoveVideoInfo) {
            return mDoveVideoInfo.getVideoId();
        }

        if (null != mRenderingData) {
            return MediaLibUtil.getVideoId(mRenderingData.videoData);
        }

        return null;
    }

    @Override
    public String getVideoToken() {
        // Falls back from the video id to the video URL, then to the interface default, so an item
        // that has only a URL still gets a token.
        String token = getVideoId();
        if (token == null && mRenderingData != null && mRenderingData.videoUrl != null) {
            token = mRenderingData.videoUrl;
        }
        return token != null ? token : VideoController.super.getVideoToken();
    }

    @Override
    public String getToken() {
        return IVideoPlayerControl.super.getToken();
    }

    @Override
    public void setVideoAspectRatio(VideoAspectRatio aspectRatio) {
        if (null == aspectRatio) {
            return;
        }

        // Only the live player and the cover image change; mRenderingData.scaleType is untouched,
        // so a player built later still uses the rendered scale.
        if (null != mDoveVideoView) {
            mDoveVideoView.setVideoAspectRatio(aspectRatio);
        }

        if (mBaseUIControllerAdapter instanceof CoverImageUIControllerAdapter) {
            CoverImageUIControllerAdapter adapter = (CoverImageUIControllerAdapter) mBaseUIControllerAdapter;
            // Maps each video ratio to the matching ImageView scale type, so the cover lines up
            // with the video frame.
            switch (aspectRatio) {
                case FIT_CENTER:
                    adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;

                case CENTER_CROP:
                    adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;

                case FIT_X_Y:
                    adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void reset() {
        if (null != mDoveVideoView) {
            // Does nothing before a player exists.
            mDoveVideoView.reset();
        }
    }

    public void render(DXRenderingData renderingData) {
        mRenderingData = renderingData;
        // With null data the field is cleared, but the existing player and child views stay in
        // place.
        if (mRenderingData == null) {
            return;
        }

        mIsShowingTransitionAnimation = false;
        mDoveVideoInfo = null;

        if (mRenderingData.videoData != null) {
            try {
                // A parse failure is logged and leaves mDoveVideoInfo null. On success the info is
                // also written back into the rendering data.
                mDoveVideoInfo = JSON.parseObject(renderingData.videoData.getString("resources"), DoveVideoInfo.class);
                mRenderingData.doveVideoInfo = mDoveVideoInfo;
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        // The preload does not depend on the player, so it can run before teardown. release()
        // removes the old player, removeAllViews() drops the old overlay, and only then is the new
        // adapter added, so the player later slots beneath it.
        preLoadImplement();
        release();
        removeAllViews();
        initUIAdapter();

        // Playback builds the player here only when autoStart is set; otherwise it waits for
        // start().
        if (mRenderingData.scenarioType == VideoScenarioType.PLAY_BACK.ordinal()) {

            if (mRenderingData.autoStart) {
                initDoveVideoView(true, false);
            }

        } else {
            DoveLiveInfo doveLiveInfo = getMediaLiveInfo();
            if (null != doveLiveInfo) {
                final DoveLiveType liveType = LiveUrlConvertUtils.parseLiveInfo(doveLiveInfo.rtcUrl, doveLiveInfo.flvUrl).liveType;

                /**
                 * RTC 类型的直播，提前预热视频
                 */
                if (liveType == DoveLiveType.agora
                        || liveType == DoveLiveType.aliyun_rtc) {
                    initDoveVideoView(false, true);
                }
            }
        }
    }

    public void addVideoStateListener(VideoStateListenerAdapter listener) {
        // The listener is stored as well as forwarded, so a player created later is wired to it in
        // initDoveVideoView.
        mVideoStateListenerAdapter = listener;

        if (null != mDoveVideoView) {
            mDoveVideoView.addVideoStateListener(listener);
        }
    }

    public void onStartExitFullScreenAnimation() {
        LogUtil.d(TAG, "onStartExitFullScreenAnimation");

        // With a cover-image adapter, the cover is shown and auto-show paused, then the player is
        // released. mDoveVideoView is then null, so the visibility step below applies only to
        // other adapter types.
        if (mBaseUIControllerAdapter instanceof CoverImageUIControllerAdapter) {
            /**
             * 手动显示图层
             */
            ((CoverImageUIControllerAdapter) mBaseUIControllerAdapter).showCoverImageViewByManual(true);

            /**
             * 设置暂停自动显示自动隐藏图层
             */
            ((CoverImageUIControllerAdapter) mBaseUIControllerAdapter).setAutoShow(false);

            release();
        }

        if (null != mDoveVideoView) {
            mDoveVideoView.setVisibility(View.INVISIBLE);
        }
    }

    public void onEndExitFullScreenAnimation() {
        LogUtil.d(TAG, "onEndExitFullScreenAnimation");

        // Auto-show is restored, but the player released at the start of the animation is not
        // rebuilt; start() must be called again.
        if (mBaseUIControllerAdapter instanceof CoverImageUIControllerAdapter) {
            /**
             * 恢复自动显示自动隐藏图层
             */
            ((CoverImageUIControllerAdapter) mBaseUIControllerAdapter).setAutoShow(true);
        }
    }

    public void setIsShowingTransitionAnimation(boolean isShowingTransitionAnimation) {
        // Read by pause(); render() resets it to false.
        mIsShowingTransitionAnimation = isShowingTransitionAnimation;
    }
}
