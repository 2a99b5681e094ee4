/*
 * Hosts a TextureVideoView inside this view and drives its lifecycle: setVideoResource checks a
 * DoveVideoInfo, builds a MediaContext and a MediaPlayControlContext, creates and attaches the
 * TextureVideoView, then registers this class as its listener. Player callbacks come back through
 * the lifecycle, loop, recycle and size methods, and each one fans out to every VideoStateListener
 * in mVideoStateListenerSet. Caller commands (start, pause, release) are recorded in
 * mMethodCallState, and onMediaPrepared replays that state along with any seek saved before the
 * player was ready. Buffering start and end signals can be debounced through a main-looper
 * Handler. Speed changes are recorded as PlaySpeed segments so that an average play speed can be
 * reported.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.PlaySpeed;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.AvgPlaySpeedUtil;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.MediaPlayControlUtil;
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;
import com.alibaba.sdk.android.mediaplayer.utils.VideoResourcePickUtil;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.mediaplay.MediaContext;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.model.MediaLiveWarmupConfig;
import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.IMediaRecycleListener;
import com.taobao.mediaplay.player.IMediaRenderView;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.TextureVideoView;
import com.taobao.orange.util.MD5Util;

import java.lang.ref.WeakReference;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MonitorMediaPlayer;
import tv.danmaku.ijk.media.player.NativeMediaPlayer;

/**
 * 视频播放器
 */

class TBVideoView extends MonitorVideoView
        implements IMediaLoopCompleteListener, IMediaRecycleListener, IMediaPlayer.OnVideoClickListener, IMediaPlayLifecycleListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Log tag made of the simple class name plus a fixed suffix; every log call in the class uses
     * it.
     */
    private static final String TAG = TBVideoView.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * Message codes for TBVideoViewHandler. Every path that posts or handles one removes both
     * codes first, and release removes both too, so at most one debounced buffering change is
     * pending at a time.
     */
    private static final int MSG_WHAT_BUFFERING_START = 1;
    private static final int MSG_WHAT_BUFFERING_END = 2;

    // buffering事件过滤的门限时间，单位ms
    private static final int BUFFERING_START_FILTER_THRESHOLD_TIME = 50;
    /**
     * Delay for a buffering end reported while the position is at most 500 ms, so loading clears
     * quickly at playback start. Buffering ends later in the video wait the longer 200 ms.
     */
    private static final int BUFFERING_END_FILTER_THRESHOLD_TIME_START = 50;
    private static final int BUFFERING_END_FILTER_THRESHOLD_TIME = 200;

    // 距视频结尾的过滤门限，单位ms
    private static final int FILTER_VIDEO_END_THRESHOLD = 600;

    /**
     * Wall-clock time of the last onMediaStart that reached the listeners; another start within 10
     * ms of it is dropped.
     */
    private long mLastStartTime;
    /**
     * 是否有第一帧渲染回调
     */
    private boolean mRenderingStarted = false;
    /**
     * 是否正在loading
     */
    private boolean mIsLoading = false;
    /**
     * Built anew by each setVideoResource that gets past its checks, then handed to the
     * TextureVideoView; null before that.
     */
    @Nullable
    protected MediaContext mMediaContext;
    @Nullable
    protected MediaPlayControlContext mMediaPlayControlContext;
    @Nullable
    protected TextureVideoView mTextureVideoView;

    /**
     * Last command from the caller: NONE, START, PAUSE or RELEASE. It is volatile because player
     * callbacks read it. onMediaPrepared acts on it, and setVideoResource refuses to build a
     * player while it is RELEASE, or while it is still NONE under lazy loading.
     */
    protected volatile MethodCallState mMethodCallState = MethodCallState.NONE;
    /**
     * Volume given to every new player. It is set by init from the mute flag and by setMute and
     * setVolume, and pushed to the player in setVideoResource, onMediaPrepared and
     * fillParamsForReusePlayer. getVolume and isMute read only this value, never the player.
     */
    private volatile float mLastVolume = 1.0f;
    /*是否setVideoResource*/
    private volatile boolean mHasSetVideoResource = false;

    /**
     * True once startVideo has run for the current player. While it is false, or after the player
     * was recycled, start and onMediaPrepared call startVideo rather than playVideo. release
     * resets it.
     */
    private boolean mVideoStarted = false;

    /**
     * Ratio last applied to the TextureVideoView, so a repeated setVideoAspectRatio with the same
     * value does nothing. It is cleared at the end of setVideoResource.
     */
    @Nullable
    private VideoAspectRatio mLastAspectRatio = null;

    /**
     * Posts the delayed buffering start and end notifications on the main looper.
     */
    private final TBVideoViewHandler mTBVideoViewHandler = new TBVideoViewHandler(this);

    /**
     * Holds the PlaySpeed segments recorded by setSpeed. mCurrentPlaySpeed is the open segment;
     * its end time is set when the speed changes again or when getAvgPlaySpeed is called.
     */
    private final AvgPlaySpeedUtil mAvgPlaySpeedUtil = new AvgPlaySpeedUtil();
    @Nullable
    private PlaySpeed mCurrentPlaySpeed = null;

    /**
     * Pending seek target in ms, or -1 when there is none. seek(long) stores it, and
     * onMediaPrepared seeks to it again and resets it to -1.
     */
    private int mSeekTimeByProgress = -1;
    /**
     * Pending seek as a fraction of the duration, or -1 when there is none. onMediaPrepared
     * multiplies it by the duration once that duration is known.
     */
    private float mSeekTimeByRatio = -1;

    /**
     * Set on the first shown debug dialog and never cleared, so the dialog appears at most once
     * per view instance.
     */
    private boolean mHasShowDebugInfo = false;
    /**
     * Debug dialog. It is dismissed after 1500 ms or on release, whichever comes first.
     */
    private AlertDialog mDebugAlertDialog = null;

    public TBVideoView(@NonNull Context context) {
        super(context);
        // Calls MediaLibUtil.loadLibraries during construction, so it has already run by the time
        // setVideoResource creates a player.
        MediaLibUtil.loadLibraries();
    }

    @Override
    public float getAspectRatio() {
        // Falls through three sources: the ratio from the init params' video info if it is
        // positive, then the player's pixel size, then the view's own ratio while it is playing.
        // For example, 1920x1080 gives 1.777; with no source available the result is 0.
        float aspectRatio = MediaLibUtil.getVideoRatio(mInitParams.mDoveVideoInfo);
        if (aspectRatio > 0) {
            return aspectRatio;
        }
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            return videoWidth * 1.0f / videoHeight;
        }

        if (mTextureVideoView != null && mTextureVideoView.isPlaying()) {
            return mTextureVideoView.getAspectRatio();
        }
        return 0.0f;
    }

    @Override
    public float getAvgPlaySpeed() {
        // Closes the open speed segment at the current total play time before averaging, so the
        // current speed counts up to now. If no speed was ever set, the segment is null and only
        // the stored segments are averaged.
        long totalPlayTime = getTotalPlayTime();
        PlaySpeed playSpeed = mCurrentPlaySpeed;
        if (playSpeed != null) {
            playSpeed.setEndTime(totalPlayTime);
        }
        return mAvgPlaySpeedUtil.getAvgPlaySpeed();
    }

    @Override
    long getDuration() {
        if (mTextureVideoView != null) {
            return mTextureVideoView.getDuration();
        }
        return 0;
    }

    @Override
    public Bitmap getLastVideoFrame() {
        if (null != mTextureVideoView && mTextureVideoView.getView() instanceof TextureView) {
            return ((TextureView) mTextureVideoView.getView()).getBitmap();
        }
        return super.getLastVideoFrame();
    }

    public MediaPlayControlContext getMediaPlayControlContext(DoveVideoViewInitParams initParams, DoveVideoInfo doveVideoInfo) {

        // With either input missing, falls back to a default context that has no from, no video id
        // and is not live.
        if (null == initParams || null == doveVideoInfo) {
            LogUtil.e(TAG, "getMediaPlayControlContext null == initParams || null == doveVideoInfo)");
            return MediaPlayControlUtil.getDefaultMediaPlayControlContext(getContext(), null, null, false);
        }
        // LIVE and LIVE_LINK both count as live when the default context is built.
        boolean isLive = initParams.mVideoScenarioType == VideoScenarioType.LIVE || initParams.mVideoScenarioType == VideoScenarioType.LIVE_LINK;

        MediaPlayControlContext mediaPlayControlContext = MediaPlayControlUtil.getDefaultMediaPlayControlContext(getContext(), initParams.mFrom, initParams.mVideoId, isLive);

        // The video id from the init params wins, and the DoveVideoInfo's id is used only when the
        // default context has none.
        if (null == mediaPlayControlContext.mVideoId) {
            mediaPlayControlContext.mVideoId = doveVideoInfo.getVideoId();
        }

        // When explicit resources exist, MediaPlayControlUtil.pickVideoUrl chooses the URL from
        // them.
        if (null != doveVideoInfo.resources && !doveVideoInfo.resources.isEmpty()) {
            MediaPlayControlUtil mediaPlayControlUtil = new MediaPlayControlUtil(mediaPlayControlContext);
            mediaPlayControlUtil.pickVideoUrl(doveVideoInfo);
            // In background mode, if picking left no backup URL, a backup resource is chosen
            // separately and its URL, definition, cache key and length are copied in. The length
            // is narrowed to int.
            if (mediaPlayControlContext.mBackgroundMode && null == mediaPlayControlContext.getBackupVideoUrl()) {
                // 后台播放使用备用视频资源
                DoveVideoResource backUpVideoResource = VideoResourcePickUtil.pickBackUpVideoResource(doveVideoInfo);
                if (backUpVideoResource != null) {
                    LogUtil.d(TAG, "set BackupVideo");
                    mediaPlayControlContext.setBackupVideoDetail(backUpVideoResource.video_url, backUpVideoResource.definition);
                    mediaPlayControlContext.setBackupCacheKey(backUpVideoResource.cacheKey);
                    mediaPlayControlContext.setBackupVideoLength((int) backUpVideoResource.length);
                }

            }
            LogUtil.d(TAG, "getMediaPlayControlContext use MediaPlayControlUtil.pickVideoUrl");
        } else {
            // With no resources and no URL there is nothing to play, so the context is returned
            // without a video URL.
            if (null == doveVideoInfo.doveVideoUrl) {
                LogUtil.e(TAG, "getMediaPlayControlContext null ==doveVideoInfo.doveVideoUrl");
                return mediaPlayControlContext;
            }
            // Wraps the plain URL as a resource list. For playback, the first resource's cache key
            // is set only when a complete pre-downloaded file exists for it.
            DoveVideoInfo unionVideoInfo = MediaLibUtil.generationDoveVideoInfoByVideoUrl(doveVideoInfo.doveVideoUrl);
            if (initParams.mVideoScenarioType == VideoScenarioType.PLAY_BACK && null != unionVideoInfo.resources && !unionVideoInfo.resources.isEmpty()) {
                DoveVideoResource videoResource = unionVideoInfo.resources.get(0);
                if (PreDownloadUtil.hasCompleterCacheFile(initParams.mContext, unionVideoInfo.getVideoId(), videoResource.video_url, videoResource.cacheKey)) {
                    mediaPlayControlContext.setCacheKey(videoResource.cacheKey);
                    LogUtil.d(TAG, "PreDownloadUtil.hasCompleterCacheFile setCacheKey=" + videoResource.cacheKey);
                }
            }
            LogUtil.d(TAG, "getMediaPlayControlContext use doveVideoUrl");
            // The URL set is doveVideoUrl itself, whatever resource the wrapped info produced.
            mediaPlayControlContext.setVideoUrl(doveVideoInfo.doveVideoUrl);
        }

        LogUtil.d(TAG, "final VideoId=" + mediaPlayControlContext.mVideoId + " cacheKey=" + mediaPlayControlContext.getCacheKey() + " videoUrl=" + mediaPlayControlContext.getVideoUrl());
        return mediaPlayControlContext;
    }

    @Override
    public String getMediaUrl() {
        // Null until setVideoResource has built the control context.
        if (null != mMediaPlayControlContext) {
            return mMediaPlayControlContext.getVideoUrl();
        }
        return null;
    }

    @Override
    public String getToken() {
        if (null == mTextureVideoView) {
            return null;
        }
        return mTextureVideoView.getToken();
    }

    @Override
    public long getTotalPlayTime() {
        // Returns -1 when there is no player or when the player is not a MonitorMediaPlayer.
        long result = -1;
        if (mTextureVideoView != null && mTextureVideoView.mMediaPlayerRecycler != null &&
                mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer != null && mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer instanceof MonitorMediaPlayer) {
            result = ((MonitorMediaPlayer) (mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer)).getTotalPlayTime();
        }
        return result;
    }

    @Override
    public int getVideoHeight() {
        // Prefers the player's decoded size. If no player is attached yet, the view's size is
        // used; with no view, 0.
        if (mTextureVideoView != null && mTextureVideoView.mMediaPlayerRecycler != null && mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer != null) {
            return mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer.getVideoHeight();
        }
        if (null != mTextureVideoView) {
            return mTextureVideoView.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // Same lookup order as getVideoHeight: player first, then view, else 0.
        if (mTextureVideoView != null && mTextureVideoView.mMediaPlayerRecycler != null && mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer != null) {
            return mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer.getVideoWidth();
        }
        if (null != mTextureVideoView) {
            return mTextureVideoView.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void init(@NonNull DoveVideoViewInitParams initParams) {
        // Resets the command state before super.init, so re-initialising starts again from NONE.
        // The initial volume is 0 when muted and 1.0 otherwise.
        mMethodCallState =  MethodCallState.NONE;
        mLastVolume = initParams.mMute ? 0 : 1.0f;
        super.init(initParams);
    }

    @Override
    public boolean isPlaying() {
        if (null != mTextureVideoView) {
            return mTextureVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mTextureVideoView is null when no player has been built yet or after release. In the
        // playback scenario, preloading for this video id is then cancelled.
        if (null == mTextureVideoView && mInitParams.mVideoScenarioType == VideoScenarioType.PLAY_BACK) {
            PreDownloadUtil.cancelPreloadByVideoId(getVideoId());
        }
    }

    @Override
    public void onLoopCompletion() {
        LogUtil.d(TAG, "onLoopCompletion");
        // Forwarded as-is to each registered listener.
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onLoopCompletion();
        }
    }

    @Override
    public void onMediaClose() {
        LogUtil.d(TAG, "onMediaClose");
        // Closing the player is reported to listeners as onVideoRelease.
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoRelease();
        }
    }

    @Override
    public void onMediaComplete() {
        LogUtil.d(TAG, "onMediaComplete");
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoComplete();
        }
    }

    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtil.e(TAG, "onMediaError what=" + what + " extra=" + extra);
        // Error codes are turned into strings for both the monitor and the listeners.
        monitorError(String.valueOf(what), String.valueOf(extra));
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoError(String.valueOf(what), String.valueOf(extra));
        }
    }

    @Override
    public void onMediaInfo(IMediaPlayer mp, long what, long extra, long info1, Object object) {
        LogUtil.v(TAG, "onMediaInfo what=" + what + " extra=" + extra + " ext=" + info1 + " obj=" + object + " this=" + this);
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Recording the first frame stops onMediaProgressChanged from sending a second,
            // synthetic first-frame event.
            mRenderingStarted = true;
            for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
                videoStateListener.onRenderedFirstFrame(mp.getVideoWidth(), mp.getVideoHeight());
            }
            // NativeMediaPlayer首帧渲染时结束loading状态
            if (mp instanceof NativeMediaPlayer) {
                notifyBufferingEnd();
            }
            // Logs cache, first-render and play-time figures at the moment of the first frame.
            printPlayerRunTimeInfo();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // 延迟通知bufferingStart，过滤短暂的缓冲信号
            if (mFilterBufferSignalEnable) {
                // A new start signal cancels any pending start or end. If already loading, the
                // pending end is dropped, so loading stays on without a new start being sent.
                mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_START);
                mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_END);
                if (mIsLoading) {
                    return;
                }
                // 接近视频结尾时不通知bufferingStart
                if (mp != null && (Math.abs(mp.getDuration() - mp.getCurrentPosition()) > FILTER_VIDEO_END_THRESHOLD)) {
                    mTBVideoViewHandler.sendEmptyMessageDelayed(MSG_WHAT_BUFFERING_START, BUFFERING_START_FILTER_THRESHOLD_TIME);
                }
            } else {
                notifyBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mFilterBufferSignalEnable) {
                mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_START);
                mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_END);
                // 播放开始阶段使用较短的过滤时间
                if (mp.getCurrentPosition() <= 500) {
                    mTBVideoViewHandler.sendEmptyMessageDelayed(MSG_WHAT_BUFFERING_END, BUFFERING_END_FILTER_THRESHOLD_TIME_START);
                } else {
                    mTBVideoViewHandler.sendEmptyMessageDelayed(MSG_WHAT_BUFFERING_END, BUFFERING_END_FILTER_THRESHOLD_TIME);
                }
            } else {
                notifyBufferingEnd();
            }
        }
    }

    @Override
    public void onMediaPause(boolean auto) {
        LogUtil.d(TAG, "onMediaPause auto=" + auto);
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoPause();
        }
    }

    @Override
    public void onMediaPlay() {
        LogUtil.d(TAG, "onMediaPlay");
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoPlay();
        }
        if (mTextureVideoView != null) {
            mTextureVideoView.setPlayRate(mVideoPlaySpeed);
        }
    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
        LogUtil.d(TAG, "onMediaPrepared");
        // Replays the command made while preparing. A pause requested before the player was ready
        // takes effect now.
        if (mMethodCallState == MethodCallState.PAUSE && mTextureVideoView != null) {
            mTextureVideoView.pauseVideo(false);
        } else if (mMethodCallState == MethodCallState.START) {
            if (null != mTextureVideoView) {
                // Same choice as start(): run the full startVideo for a fresh or recycled player,
                // or just resume an existing one.
                if (mTextureVideoView.isRecycled() || !mVideoStarted) {
                    startVideo();
                } else if (!mTextureVideoView.isPlaying()) {
                    mTextureVideoView.playVideo();
                }
            }
        } else if (mMethodCallState == MethodCallState.RELEASE) {
            // A release requested while preparing is done now, stopping first.
            stop();
            release();
        }

        // The pending ms seek is cleared only once it has been applied to a view. If no view
        // exists, it waits for the next prepare.
        if (mSeekTimeByProgress >= 0) {
            if (mTextureVideoView != null) {
                mTextureVideoView.seekTo(mSeekTimeByProgress);
                mSeekTimeByProgress = -1;
            }
        }

        if (mSeekTimeByRatio >= 0) {
            if (mTextureVideoView != null) {
                // Example: with duration 8000 and a stored ratio of 0.5, the seek goes to 4000.
                mTextureVideoView.seekTo((int) (mTextureVideoView.getDuration() * mSeekTimeByRatio));
                mSeekTimeByRatio = -1;
            }
        }
        // Listeners get the prepared duration, then the remembered volume is applied to this
        // player so it matches setMute and setVolume calls made earlier.
        if (iMediaPlayer != null) {
            for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
                videoStateListener.onVideoPrepared(iMediaPlayer.getDuration());
            }
            LogUtil.d(TAG, "onMediaPrepared setVolume=" + mLastVolume);
            iMediaPlayer.setVolume(mLastVolume, mLastVolume);
        }
    }

    @Override
    public void onMediaProgressChanged(int currentPosition, int second, int duration) {
        // Progress beyond 0 with no rendering-start event, as with a reused player, is treated as
        // the first frame and reported once.
        if (currentPosition > 0 && !mRenderingStarted) {
            sendReuseFirstFrame();
        }
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            // The second argument is divided by 100, so 45 becomes 0.45.
            videoStateListener.onVideoProgress(currentPosition, duration, second / 100.0f);
        }
    }

    @Override
    public void onMediaRecycled() {
        LogUtil.d(TAG, "onMediaRecycled");
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onMediaRecycled();
        }
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType screenType) {
        LogUtil.d(TAG, "onMediaScreenChanged=" + screenType);
    }

    @Override
    public void onMediaSeekTo(int currentPosition) {
        LogUtil.d(TAG, "onMediaSeekTo currentPosition=" + currentPosition);
    }

    @Override
    public void onMediaStart() {
        LogUtil.d(TAG, "onMediaStart");
        // Starts reported within 10 ms of the last one passed on are dropped. For example, starts
        // at t and at t+5 give one onVideoStart, and a start at t+20 gives another.
        if (System.currentTimeMillis() - mLastStartTime <= 10) {
            return;
        } else {
            LogUtil.d(TAG, "--onMediaStart--");
        }
        mLastStartTime = System.currentTimeMillis();
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoStart();
        }
        if (mTextureVideoView != null) {
            // The stored play speed is applied again on each start, as it is in onMediaPlay.
            mTextureVideoView.setPlayRate(mVideoPlaySpeed);
        }
    }

    @Override
    public void onClick(int what, int arg1, int arg2, int playTime, int bufferStartCnt, String token) {
        LogUtil.d(TAG, "OnVideoClick");
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        LogUtil.d(TAG, "onVideoSizeChanged,width=" + width + ",height=" + height + ",sar_num=" + sar_num + ",sar_den=" + sar_den);
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void pause() {
        // The player is paused only if it is playing. PAUSE is recorded in every case, so a player
        // still preparing gets paused in onMediaPrepared.
        super.pause();
        if (null != mTextureVideoView && mTextureVideoView.isPlaying()) {
            mTextureVideoView.pauseVideo(false);
        }
        monitorPause();
        mMethodCallState = MethodCallState.PAUSE;
    }

    @Override
    public void release() {
        super.release();
        monitorRelease();
        // The view is detached and destroyed before the listeners are removed. unRegisterListener
        // checks mTextureVideoView, which is already null by then, so it returns without
        // unregistering.
        if (null != mTextureVideoView) {
            if (mTextureVideoView.getView() != null) {
                removeView(mTextureVideoView.getView());
            }
            mTextureVideoView.destroy();
            mTextureVideoView = null;
        }
        unRegisterListener();

        // After RELEASE, setVideoResource refuses to build a new player until init resets the
        // state. Clearing mHasSetVideoResource and mVideoStarted lets a later setVideoResource
        // start again.
        mMethodCallState = MethodCallState.RELEASE;
        mHasSetVideoResource = false;

        mVideoStarted = false;

        // Drops pending debounced buffering changes so none reach listeners after release.
        mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_START);
        mTBVideoViewHandler.removeMessages(MSG_WHAT_BUFFERING_END);

        if (mDebugAlertDialog != null && mDebugAlertDialog.isShowing()) {
            mDebugAlertDialog.dismiss();
            mDebugAlertDialog = null;
        }
    }

    @Override
    public void seek(float position) {
        super.seek(position);
        if (mTextureVideoView != null) {
            // Adds 0.5 before the int cast to round to the nearest ms. For example, duration 9999
            // and position 0.25 give 2500.25, which becomes 2500.
            mTextureVideoView.seekTo((int) (0.5 + mTextureVideoView.getDuration() * position));
        }
        // Kept until onMediaPrepared applies it with the real duration and clears it.
        mSeekTimeByRatio = position;
    }

    public void sendReuseFirstFrame() {
        // Also used from onMediaProgressChanged. Setting the flag first makes the synthetic event
        // fire only once per resource.
        mRenderingStarted = true;
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onRenderedFirstFrame(getVideoWidth(), getVideoHeight());
        }
    }

    @Override
    public void setLoopPlay(boolean isLoopPlay) {
        super.setLoopPlay(isLoopPlay);
        if (mTextureVideoView != null) {
            // Looping is set on both the view and the player it currently holds.
            mTextureVideoView.setLooping(isLoopPlay);
            if (null != mTextureVideoView.mMediaPlayerRecycler && null != mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer) {
                mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer.setLooping(isLoopPlay);
            }
        }
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        // Muting sets volume 0 and unmuting sets 1.0. An earlier setVolume level is not restored.
        if (isMute) {
            if (mTextureVideoView != null) {
                mTextureVideoView.setVolume(0);
            }
            mLastVolume = 0;
        } else {
            if (mTextureVideoView != null) {
                mTextureVideoView.setVolume(1.0f);
            }
            mLastVolume = 1.0f;
        }
        LogUtil.d(TAG, "setMute setVolume=" + mLastVolume);
    }

    @Override
    public void setSpeed(float speed) {
        // Applies the requested speed to the view, then records a segment using mVideoPlaySpeed as
        // it stands after super.setSpeed.
        super.setSpeed(speed);
        if (mTextureVideoView != null) {
            mTextureVideoView.setPlayRate(speed);
        }
        // 标记切换速率时间点
        long totalPlayTime = getTotalPlayTime();
        // First call example: at total play time 5000 and speed 1.5, the segment [0, 5000] is
        // marked at 1.0, and an open segment starts at 5000 at speed 1.5. The check below then
        // finds equal speeds and does nothing.
        if (mCurrentPlaySpeed == null) {
            mAvgPlaySpeedUtil.markPlaySpeed(new PlaySpeed(0, totalPlayTime, 1.0f));
            mCurrentPlaySpeed = new PlaySpeed(totalPlayTime, mVideoPlaySpeed);
            mAvgPlaySpeedUtil.markPlaySpeed(mCurrentPlaySpeed);
        }
        // Example: a later change to 2.0 at play time 8000 closes the 1.5 segment at 8000 and
        // opens a new 2.0 segment at 8000.
        if (!MediaLibUtil.floatEquals(mCurrentPlaySpeed.getPlaySpeed(), mVideoPlaySpeed)) {
            mCurrentPlaySpeed.setEndTime(totalPlayTime);
            mCurrentPlaySpeed = new PlaySpeed(totalPlayTime, mVideoPlaySpeed);
            mAvgPlaySpeedUtil.markPlaySpeed(mCurrentPlaySpeed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        // setVideoResource prefers mSurface and mSurfaceWidth/mSurfaceHeight over the init params,
        // so a surface set before the player exists is still used.
        if (mTextureVideoView != null) {
            mTextureVideoView.setSurface(surface);
        }
    }

    @Override
    public void setSurfaceSize(int totalWidth, int totalHeight) {
        super.setSurfaceSize(totalWidth, totalHeight);
        if (mTextureVideoView != null) {
            mTextureVideoView.setSurfaceSize(totalWidth, totalHeight);
        }
    }

    @Override
    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        super.setVideoAspectRatio(videoAspectRatio);
        // Without a view, mLastAspectRatio is left unchanged, so the same ratio is applied in full
        // once setVideoResource creates the view.
        if (null == mTextureVideoView || mLastAspectRatio == videoAspectRatio) {
            return;
        }
        mLastAspectRatio = videoAspectRatio;
        // FIT_TOP is center crop plus resizing this view's height to the video, and that height is
        // kept in step by listenerAdapter on later size changes. The other modes remove that
        // adapter.
        switch (videoAspectRatio) {
            case FIT_X_Y:
                mTextureVideoView.setAspectRatio(MediaAspectRatio.DW_FIT_X_Y);
                removeVideoStateListener(listenerAdapter);
                break;
            case FIT_TOP:
                mTextureVideoView.setAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
                changeVideoViewHeight(getVideoWidth(), getVideoHeight());
                addVideoStateListener(listenerAdapter);
                break;
            case CENTER_CROP:
                mTextureVideoView.setAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
                removeVideoStateListener(listenerAdapter);
                break;
            case FIT_CENTER:
                mTextureVideoView.setAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
                removeVideoStateListener(listenerAdapter);
                break;
            default:
                break;
        }
    }

    private void changeVideoViewHeight(int videoWidth, int videoHeight) {

        // A zero dimension would make the division meaningless, so the height is left alone until
        // the video size is known.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            return;
        }
        // The height follows the video's shape at the current width. For example, width 1080 with
        // a 1920x1080 video gives 607.
        layoutParams.height = (int) ((getWidth() / (videoWidth * 1.0f)) * videoHeight);
        setLayoutParams(layoutParams);
    }

    /**
     * Registered only while FIT_TOP is active, so this view's height follows each video size
     * change.
     */
    private final VideoStateListenerAdapter listenerAdapter = new VideoStateListenerAdapter() {
        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            changeVideoViewHeight(videoWidth, videoHeight);
        }
    };

    @Override
    public synchronized void setVideoResource(DoveVideoInfo doveVideoInfo) {
        // Null input or input with no playable source is ignored without changing any state.
        if (null == doveVideoInfo) {
            LogUtil.e(TAG, "setVideoResource null == doveVideoInfo");
            return;
        }

        // A source is a doveVideoUrl, a non-empty resource list, or live info with a non-empty flv
        // or rtc URL.
        if (null == doveVideoInfo.doveVideoUrl && ((null == doveVideoInfo.resources || doveVideoInfo.resources.isEmpty())
                && (null == doveVideoInfo.liveInfo || (TextUtils.isEmpty(doveVideoInfo.liveInfo.flvUrl) && TextUtils.isEmpty(doveVideoInfo.liveInfo.rtcUrl))))) {
            LogUtil.e(TAG, "setVideoResource null == videoResource");
            return;
        }

        // Stored before the lazy-loading and release checks, so start() can call this method again
        // with the same info later.
        mDoveVideoInfo = doveVideoInfo;

        // With lazy loading, the player is not built until start() sets START and calls back in
        // here.
        if (mInitParams.mLazeLoading && mMethodCallState == MethodCallState.NONE) {
            LogUtil.d(TAG, "setVideoResource mInitParams.mLazeLoading && mUserStartState == USER_START_STATE_NONE");
            return;
        }

        if (mMethodCallState == MethodCallState.RELEASE) {
            LogUtil.w(TAG, "mMethodCallState == MethodCallState.RELEASE");
            return;
        }
        // Only one player per resource cycle. The flag is cleared only by release.
        if (mHasSetVideoResource) {
            LogUtil.e(TAG, "setVideoResource hasSetVideoResource");
            return;
        }

        DoveVideoInfo videoInfo = doveVideoInfo;

        if (null != videoInfo.resources && !videoInfo.resources.isEmpty()) {
            StringBuilder definitionBuilder = new StringBuilder();
            for (DoveVideoResource doveVideoResource : videoInfo.resources) {
                definitionBuilder.append(doveVideoResource.definition).append("#");
            }
            LogUtil.i(TAG, "video definition=" + definitionBuilder);
        }

        // Per-resource playback state starts fresh for the new player.
        mIsLoading = false;
        mHasSetVideoResource = true;
        mRenderingStarted = false;
        mSeekTimeByProgress = -1;
        mSeekTimeByRatio = -1;
        // 构建MediaContext和MediaPlayContext
        mMediaContext = new MediaContext(getContext());
        // The play token is the device id plus the current time in ms; see genPlayTokenId.
        mMediaContext.mPlayToken = genPlayTokenId(UTUtdid.instance(getContext().getApplicationContext()).getValue());

        // Maps the scenario to an int scenario type (playback 2, live 0, live link 1). Other
        // scenarios leave the MediaContext default.
        switch (mInitParams.mVideoScenarioType) {
            case PLAY_BACK:
                mMediaContext.mScenarioType = 2;
                break;

            case LIVE:
                mMediaContext.mScenarioType = 0;
                break;

            case LIVE_LINK:
                mMediaContext.mScenarioType = 1;
                break;

            default:
                break;
        }

        mMediaPlayControlContext = getMediaPlayControlContext(mInitParams, videoInfo);
        // Fixed account id "-1" on every control context.
        mMediaPlayControlContext.mAccountId = "-1";
        mMediaContext.mMediaPlayContext = mMediaPlayControlContext;

        // 构建TrackParams
        // 添加UT参数
        if (null != mInitParams.mTrackParamsMap && !mInitParams.mTrackParamsMap.isEmpty()) {
            mMediaContext.addUtParams(mInitParams.mTrackParamsMap);
        }

        boolean commitToFirstFrame = true;
        // Always passes true.
        mMediaContext.setNeedCommitUserToFirstFrame(commitToFirstFrame);

        // 自定义参数
        if (null != mInitParams.mCustomParams && !mInitParams.mCustomParams.isEmpty()) {
            mMediaContext.addCustomParam(mInitParams.mCustomParams);
        }

        // An explicit reuse token wins. Otherwise, when reuse is enabled, the cache key is used,
        // or the MD5 of the video URL if there is no cache key. Without reuse, the token stays
        // null.
        String reusePlayerToken = mInitParams.mReusePlayerToken;
        if (reusePlayerToken == null && mInitParams.mReusePlayer) {
            reusePlayerToken = mMediaPlayControlContext.getCacheKey();
            if (reusePlayerToken == null) {
                reusePlayerToken = MD5Util.md5(mMediaPlayControlContext.getVideoUrl());
            }
        }
        // Init-param surface values are set first, then overridden by a surface or size given
        // through setSurface or setSurfaceSize. Those sizes count only when both are positive.
        mMediaContext.setSurface(mInitParams.mSurface);
        mMediaContext.setSurfaceWidth(mInitParams.mSurfaceWidth);
        mMediaContext.setSurfaceHeight(mInitParams.mSurfaceHeight);

        if (null != mSurface) {
            mMediaContext.setSurface(mSurface);
        }
        if (mSurfaceWidth > 0 && mSurfaceHeight > 0) {
            mMediaContext.setSurfaceWidth(mSurfaceWidth);
            mMediaContext.setSurfaceHeight(mSurfaceHeight);
        }

        // The player is created with the reuse token, and this class is registered straight away
        // so no callback is missed.
        mTextureVideoView = new TextureVideoView(mMediaContext, reusePlayerToken);
        registerListener();
        if (mTextureVideoView.getView() != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            // When the UI adapter supplies margins, the player view is centred in a full-size
            // black container inset by those margins. Otherwise the player view is added directly,
            // centred. Either way it goes at index 0, beneath other children.
            if (null != mInitParams.mBaseUIControllerAdapter && null != mInitParams.mBaseUIControllerAdapter.getVideoViewMargin()) {
                FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                Rect videoViewMargin = mInitParams.mBaseUIControllerAdapter.getVideoViewMargin();

                videoViewLayoutParams.setMarginStart(videoViewMargin.left);
                videoViewLayoutParams.setMarginEnd(videoViewMargin.right);

                videoViewLayoutParams.topMargin = videoViewMargin.top;
                videoViewLayoutParams.bottomMargin = videoViewMargin.bottom;

                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setBackgroundColor(0xFF000000);
                frameLayout.setId(R.id.video_view_container);
                frameLayout.addView(mTextureVideoView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                addView(frameLayout, 0, videoViewLayoutParams);
            } else {
                addView(mTextureVideoView.getView(), 0, layoutParams);
            }

            // Listeners hear about the player view's bounds only when they actually change.
            mTextureVideoView.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (oldLeft == left && oldTop == top && oldRight == right && oldBottom == bottom) {
                        return;
                    }
                    for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
                        videoStateListener.onVideoViewSizeChanged(left, top, right, bottom);
                    }
                }
            });
        }

        // Applies the init-param aspect ratio now that a view exists.
        setVideoAspectRatio(mInitParams.mVideoAspectRatio);
        mTextureVideoView.setVolume(mLastVolume);
        LogUtil.d(TAG, "mTextureVideoView setVolume=" + mLastVolume);
        mTextureVideoView.setLooping(mInitParams.mLoopPlay);
        // The URL chosen by getMediaPlayControlContext becomes the player's path.
        mTextureVideoView.setVideoPath(mMediaPlayControlContext.getVideoUrl());
        mTextureVideoView.setMonitorData(mMediaContext.getUTParams());
        LogUtil.i(TAG, "videoDefinition=" + mMediaPlayControlContext.getVideoDefinition() + " mSupportH265HWDecoder=" + mMediaPlayControlContext.isH265() + " isHardwareAvc=" + mMediaPlayControlContext.isHardwareAvc() + " isLowPerformance=" + mMediaPlayControlContext.isLowPerformance() + " netSpeed=" + mMediaPlayControlContext.getNetSpeed());
        // Live warmup runs only when requested and only outside the playback scenario.
        if (mInitParams.mNeedWarmupLiveStream && mInitParams.mVideoScenarioType != VideoScenarioType.PLAY_BACK) {
            mTextureVideoView.warmupLiveStream(new MediaLiveWarmupConfig());
        }
        // Starts right away for autostart, or when start() was called before the resource arrived.
        if (mInitParams.mAutoStart || mMethodCallState == MethodCallState.START) {
            startVideo();
        }

        VideoTrackParams videoTrackParams = mInitParams.videoTrackParams;
        if (null != videoTrackParams) {
            // Each resource load gets a fresh random play id in the track params.
            videoTrackParams.setPlayId(UUID.randomUUID().toString());
        }

        // Cleared so the next setVideoAspectRatio is applied even if it repeats the ratio set
        // above.
        mLastAspectRatio = null;

        // A reused player may already have a size and a volume, so both are synced to the new
        // view.
        fillParamsForReusePlayer();
        showDebugInfo();
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        // Remembered so that later players receive the same volume.
        mLastVolume = volume;

        LogUtil.d(TAG, "setVolume=" + volume);
        if (mTextureVideoView != null) {
            mTextureVideoView.setVolume(volume);
        }
    }

    @Override
    public void start() {
        super.start();
        // START is recorded before any checks, so a player that is still preparing starts in
        // onMediaPrepared, and a lazy-loading setVideoResource builds the player.
        mMethodCallState = MethodCallState.START;
        if (null != mTextureVideoView && !mTextureVideoView.isPlaying()) {
            if (mTextureVideoView.isRecycled() || !mVideoStarted) {
                startVideo();
            } else {
                mTextureVideoView.playVideo();
            }
            LogUtil.d(TAG, "start video path=" + mTextureVideoView.getVideoPath());
        } else if (null == mTextureVideoView) {
            // With lazy loading, the first start builds the player from the info saved earlier.
            // That path starts playback because the state is now START.
            if (mInitParams.mLazeLoading && mDoveVideoInfo != null) {
                setVideoResource(mDoveVideoInfo);
            } else {
                LogUtil.d(TAG, "start null==mTextureVideoView");
            }
        }
    }

    public void startVideo() {
        if (null == mTextureVideoView) {
            return;
        }

        // For playback, the first-render adapter reports the time elapsed since
        // mQueryVideoResourcesCostTime, measured when startVideo runs.
        if (mInitParams.mVideoScenarioType == VideoScenarioType.PLAY_BACK && 0 < mQueryVideoResourcesCostTime) {
            LogUtil.d(TAG, "isUseVideoIdForPlayer setFirstRenderAdapter mQueryVideoResourcesCostTime=" + mQueryVideoResourcesCostTime);
            final long costTime = System.currentTimeMillis() - mQueryVideoResourcesCostTime;
            mTextureVideoView.setFirstRenderAdapter(() -> costTime);
        }
        mTextureVideoView.startVideo();
        mVideoStarted = true;
    }

    @Override
    public void stop() {
        // Run-time info is logged before the view closes the video.
        super.stop();
        monitorStop();
        if (null != mTextureVideoView) {
            printPlayerRunTimeInfo();
            mTextureVideoView.closeVideo();
        }
    }

    @Override
    public void seek(long position) {
        super.seek(position);
        if (mTextureVideoView != null) {
            // Narrowed to int ms. The value is also kept for onMediaPrepared to apply again.
            mTextureVideoView.seekTo((int) position);
        }
        mSeekTimeByProgress = (int) position;
    }

    @Override
    public float getVolume() {
        return mLastVolume;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean isMute() {
        // Muted means the remembered volume equals 0 under MediaLibUtil.floatEquals.
        return MediaLibUtil.floatEquals(mLastVolume, 0);
    }

    /**
     * 只适用于TextureVideoView内部mMediaPlayerRecycler来源于Reuse情形
     */
    private void fillParamsForReusePlayer() {
        // Needs a player already held by the view, as when one is reused. A fresh view with no
        // player returns here.
        if (null == mTextureVideoView || mTextureVideoView.mMediaPlayerRecycler == null || mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer == null) {
            return;
        }
        try {
            View view = mTextureVideoView.getView();
            if (view instanceof IMediaRenderView) {
                IMediaPlayer mediaPlayer = mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer;
                IMediaRenderView iMediaRenderView = (IMediaRenderView) view;
                if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
                    iMediaRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    // Gives the render view the player's known size and asks for a new layout on
                    // the view's message queue, so a reused player shows at the right size without
                    // waiting for a size event.
                    view.post(view::requestLayout);
                }
            }

            // Any exception while syncing is caught and printed, so setVideoResource always
            // finishes.
            mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer.setVolume(mLastVolume, mLastVolume);
            LogUtil.d(TAG, "mMediaPlayer setVolume=" + mLastVolume);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String genPlayTokenId(String uniqueId) {
        StringBuilder builder = new StringBuilder();
        // The result is "<id>_<current ms>", or just the ms value when the id is empty or null.
        if (!TextUtils.isEmpty(uniqueId)) {
            builder.append(uniqueId).append("_");
        }
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    private void notifyBufferingEnd() {
        // Sets the flag before notifying, so listeners that call isLoading see the new value.
        mIsLoading = false;
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onLoadingChanged(mIsLoading);
        }
        LogUtil.d(TAG, "notifyBufferingEnd");
    }

    private void notifyBufferingStart() {
        // Sets the flag before notifying, like notifyBufferingEnd.
        mIsLoading = true;
        for (VideoStateListener videoStateListener : mVideoStateListenerSet) {
            videoStateListener.onLoadingChanged(mIsLoading);
        }
        LogUtil.d(TAG, "notifyBufferingStart");
    }

    private void printPlayerRunTimeInfo() {
        if (null == mTextureVideoView) {
            return;
        }
        long userStartTime = 0;
        long totalPlayTime = 0;
        boolean isNativePlayer = false;
        // Only a MonitorMediaPlayer exposes first-render and total play times. For other players
        // both are logged as 0.
        if (mTextureVideoView.mMediaPlayerRecycler != null && mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer instanceof MonitorMediaPlayer) {
            MonitorMediaPlayer monitorMediaPlayer = (MonitorMediaPlayer) mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer;
            userStartTime = ((MonitorMediaPlayer) mTextureVideoView.mMediaPlayerRecycler.mMediaPlayer).mUserFirstRenderTime;
            totalPlayTime = monitorMediaPlayer.getTotalPlayTime();
            isNativePlayer = monitorMediaPlayer instanceof NativeMediaPlayer;
        }
        LogUtil.i(TAG, "printPlayerRunTimeInfo isHitCache=" + mTextureVideoView.isHitCache() + " mUserFirstRenderTime=" + userStartTime + " duration=" + mTextureVideoView.getDuration() + " mTotalPlayTime=" + totalPlayTime + " isPlayByMediaPlayer=" + isNativePlayer);
    }

    private void registerListener() {
        if (null == mTextureVideoView) {
            return;
        }
        // Registers this class for loop completion, recycle, click, lifecycle and video size
        // events.
        mTextureVideoView.registerIVideoLoopCompleteListener(this);
        mTextureVideoView.registerVideoRecycleListener(this);
        mTextureVideoView.registerOnVideoClickListener(this);
        mTextureVideoView.registerIMediaLifecycleListener(this);
        mTextureVideoView.registerOnVideoSizeChangedListener(this);
    }

    private void showDebugInfo() {

        // Shows only in the playback scenario, only in debug runtime, only when mShowDebugUI is
        // set, and only once.
        if (mInitParams.mVideoScenarioType != VideoScenarioType.PLAY_BACK || mHasShowDebugInfo || !SourcingBase.getInstance().getRuntimeContext().isDebug() || !mInitParams.mShowDebugUI) {
            return;
        }

        String mtlBuildId = SourcingBase.getInstance().getRuntimeContext().getMtlBuildId();
        // Builds with an mtlBuildId that is non-empty and not "unknown" skip the dialog.
        if (!"unknown".equals(mtlBuildId) && !TextUtils.isEmpty(mtlBuildId)) {
            LogUtil.d(TAG, "is MTL build return");
            return;
        }

        mHasShowDebugInfo = true;
        StringBuilder stringBuilder = new StringBuilder();
        String videoScene = "unknown";
        DoveVideoInfo doveVideoInfo = mInitParams.mDoveVideoInfo;
        // The source is named by priority: resources, then video id, then URL.
        if (doveVideoInfo != null && doveVideoInfo.resources != null && !doveVideoInfo.resources.isEmpty()) {
            videoScene = "resource";
        } else if (!TextUtils.isEmpty(mInitParams.mVideoId)) {
            videoScene = "videoId";
        } else if (!TextUtils.isEmpty(mInitParams.mVideoUrl)) {
            videoScene = "videoUrl";
        }
        stringBuilder.append("DebugInfo:").append("视频播放源=").append(videoScene);
        boolean hasCache = PreDownloadUtil.hasCache(getContext(), getVideoId());
        stringBuilder.append("\n是否使用了预加载=").append(hasCache);

        LogUtil.d(TAG, stringBuilder.toString());

        // Playing from explicit resources with a preload cache shows no dialog, only the log.
        if ("resource".equals(videoScene) && hasCache) {
            return;
        }

        if (getContext() instanceof AppCompatActivity) {
            stringBuilder.append("\n播放器接入不规范,请联系短视频团队");
            stringBuilder.append("\n仅Debug环境展示");
            AppCompatActivity context = (AppCompatActivity) getContext();
            // A destroyed or finishing activity cannot show a dialog.
            if (context.isDestroyed() || context.isFinishing()) {
                return;
            }

            mDebugAlertDialog = new AlertDialog.Builder(context).setMessage(stringBuilder.toString()).create();
            if (mDebugAlertDialog != null && mDebugAlertDialog.getWindow() != null) {
                // Dim amount 0 leaves the screen behind the dialog undimmed.
                mDebugAlertDialog.getWindow().setDimAmount(0f);
            }
            mDebugAlertDialog.show();
            // The dialog is dismissed after 1500 ms on the main looper unless release already did
            // it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mDebugAlertDialog != null && mDebugAlertDialog.isShowing()) {
                    mDebugAlertDialog.dismiss();
                    mDebugAlertDialog = null;
                }
            }, 1500);
        }
    }

    private void unRegisterListener() {
        if (null == mTextureVideoView) {
            return;
        }
        // The recycle listener is cleared by registering null, and the first-render adapter is
        // cleared as well.
        mTextureVideoView.registerVideoRecycleListener(null);
        mTextureVideoView.unregisterOnVideoClickListener(this);
        mTextureVideoView.unregisterIVideoLifecycleListener(this);
        mTextureVideoView.setFirstRenderAdapter(null);
        mTextureVideoView.unregisterOnVideoSizeChangedListener(this);
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the view alive. Messages run
     * on the main looper.
     */
    public static class TBVideoViewHandler extends Handler {
        WeakReference<TBVideoView> weakReference;

        public TBVideoViewHandler(TBVideoView videoView) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view was collected are ignored.
            TBVideoView videoView = weakReference.get();
            if (videoView == null) {
                return;
            }
            if (msg.what == MSG_WHAT_BUFFERING_START) {
                // Both codes are removed before notifying, matching onMediaInfo, so no opposite
                // change fires right after.
                removeMessages(MSG_WHAT_BUFFERING_START);
                removeMessages(MSG_WHAT_BUFFERING_END);
                videoView.notifyBufferingStart();
            } else if (msg.what == MSG_WHAT_BUFFERING_END) {
                removeMessages(MSG_WHAT_BUFFERING_START);
                removeMessages(MSG_WHAT_BUFFERING_END);
                videoView.notifyBufferingEnd();
            }
        }
    }
}
