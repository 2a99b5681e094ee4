/*
 * Plays video through an Aliyun AliPlayer hosted inside this view. setVideoResource gets a player
 * from AliyunPlayerManager, attaches the listener fields, renders to a supplied SurfaceTexture or
 * an added AliDisplayView, picks a URL and prepares. Player callbacks update local flags and are
 * passed on through the parent's monitor* and doTrigger* methods. methodCallState holds the last
 * start, pause or release request; it drives isPlaying, lazy loading and whether preparing also
 * starts playback. A static map keyed by the primary URL lets the process-wide backup-URL callback
 * find the view playing that URL.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.util.DeviceUtil;
import android.content.Context;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.EncodeType;
import com.alibaba.sdk.android.mediaplayer.model.PlaySpeed;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunPlayerUtil;
import com.alibaba.sdk.android.mediaplayer.utils.AvgPlaySpeedUtil;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.VideoResourcePickV2Util;
import com.alibaba.sdk.android.mediaplayer.utils.aliyun_player_manager.AliyunPlayerManager;
import com.alibaba.sdk.android.mediaplayer.utils.aliyun_player_manager.OnAliyunPlayerReleaseListener;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.PlayerScene;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.videoview.AliDisplayView;
import com.cicada.player.utils.FrameInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AliyunVideoView extends MonitorVideoView implements OnAliyunPlayerReleaseListener {

    private static final String TAG = AliyunVideoView.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Set by the completion state and cleared by the started state; start() uses it to seek back
     * to 0 before playing again.
     */
    private boolean isCompletion = false;
    private boolean isLoading = false;
    /**
     * Decides between the start and play events in the state listener; reset on completion and in
     * setVideoResource, so a replay after completion is reported as a start again.
     */
    private boolean isFirstStart = true;
    /**
     * Nothing shown clears this flag, so the rendered-first-frame event is sent at most once per
     * view.
     */
    private boolean hasSendRenderedFirstFrame = false;
    /**
     * Set by the rendering-start callback; the first-frame event still waits until isPlaying is
     * also true.
     */
    private boolean hasRenderedFirstFrame = false;
    /**
     * Volatile because player callbacks write it too: completion sets PAUSE. It reflects requested
     * state, not the player's actual state.
     */
    private volatile MethodCallState methodCallState = MethodCallState.NONE;
    /**
     * 0 means muted. It is kept while no player exists so setVideoResource can apply it to the new
     * player.
     */
    private float currentVolume = 1.0f;
    /**
     * Last BufferedPosition value from the info listener, used to compute buffered progress on
     * each CurrentPosition update.
     */
    private long bufferedPosition = 0;
    /**
     * Set by the global backup-URL callback; makes getMediaUrl return the backup URL and is
     * reported as "1" in getExtraInfo.
     */
    private boolean hasDegradeBackupUrl = false;
    /**
     * Set when the player reports SwitchToSoftwareVideoDecoder; reported as "1" in getExtraInfo.
     */
    private boolean hasDegradeSoftwareDecoder = false;
    private boolean hitCache = false;
    /**
     * Collects the PlaySpeed segments that setSpeed opens and closes; getAvgPlaySpeed reads the
     * average from it.
     */
    private final AvgPlaySpeedUtil avgPlaySpeedUtil = new AvgPlaySpeedUtil();
    /**
     * The open speed segment; null until the first setSpeed call.
     */
    @Nullable
    private PlaySpeed currentPlaySpeed = null;
    /**
     * Static, so the global callback is registered by the first view that prepares and skipped by
     * every later one.
     */
    private static volatile boolean hasPlayerGlobalConfig = false;
    /**
     * Shared by every instance and keyed by the primary video URL, whose value is the view that
     * plays it. An entry is added in setVideoResource when a backup exists and removed in release.
     * It is read from the player's global callback, so it is a concurrent map.
     */
    private static final Map<String, AliyunVideoView> H265_TO_H264_MAP = new ConcurrentHashMap<>();
    /**
     * Static, so at most three debug toasts appear across all instances.
     */
    private static int debugToastCount = 3;

    /**
     * Null until setVideoResource gets a player and again after releasePlayer; each getter checks
     * it and falls back to 0.
     */
    AliPlayer aliPlayer;
    /**
     * The resource chosen by VideoResourcePickV2Util; read by getMediaUrl, release and the
     * backup-URL callback.
     */
    private DoveVideoResource resultResource;

    public AliyunVideoView(@NonNull Context context) {
        super(context);
        setId(R.id.aliyun_video_view);
    }

    /**
     * Registers the process-wide backup URL callback once, guarded by the static flag. The
     * callback looks up the original URL in H265_TO_H264_MAP, marks the view that plays it as
     * degraded and returns that view's backup URL, or an empty string when there is no entry.
     */
    private void aliPlayerGlobalConfig() {
        if (!hasPlayerGlobalConfig) {
            hasPlayerGlobalConfig = true;
            AliPlayerGlobalSettings.setAdaptiveDecoderGetBackupURLCallback(new AliPlayerGlobalSettings.OnGetBackupUrlCallback() {
                @Override
                public String getBackupUrlCallback(int oriBizScene, int oriCodecType, String originalUrl) {
                    DoveLogUtil.logE(TAG, "aliPlayerGlobalConfig: OnGetBackupUrlCallback oriBizScene=" + oriBizScene + ",oriCodecType=" + oriCodecType + ",originalUrl=" + originalUrl);
                    AliyunVideoView view = H265_TO_H264_MAP.get(originalUrl);
                    if (view != null) {
                        view.hasDegradeBackupUrl = true;
                        // Map entries are only put when the picked resource has backupVideoInfo,
                        // so the view found here had a backup when it registered.
                        return view.resultResource.backupVideoInfo.video_url;
                    }
                    // An empty string is returned when no view is registered for the URL.
                    return "";
                }
            });
        }
    }

    private final IPlayer.OnCompletionListener onCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };
    private final IPlayer.OnPreparedListener onPreparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
        }
    };
    private final IPlayer.OnRenderingStartListener onRenderingStartListener = new IPlayer.OnRenderingStartListener() {
        @Override
        public void onRenderingStart() {
            DoveLogUtil.logD(TAG, "onRenderingStartListener onRenderingStart");
            // triggerRenderedFirstFrame also requires isPlaying, so if start() has not been called
            // yet the event is sent later, from start().
            hasRenderedFirstFrame = true;
            triggerRenderedFirstFrame();
        }
    };
    private final IPlayer.OnPreRenderFrameCallback onPreRenderFrameCallback = new IPlayer.OnPreRenderFrameCallback() {
        @Override
        public boolean onPreRenderFrame(FrameInfo info) {
            return false;
        }
    };
    private final IPlayer.OnErrorListener onErrorListener = new IPlayer.OnErrorListener() {

        @Override
        public void onError(ErrorInfo info) {
            DoveLogUtil.logE(TAG, "onErrorListener code=" + info.getCode() + ",msg=" + info.getMsg() + ",extra=" + info.getExtra());
            // Message and extra are joined with "#" and URL-encoded, e.g. msg "a b" and extra "c"
            // become "a+b%23c". If encoding throws, the raw joined string is sent.
            String errorMsg = info.getMsg() + "#" + info.getExtra();
            try {
                errorMsg = URLEncoder.encode(errorMsg, StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                DoveLogUtil.logE(TAG, "onErrorListener encode error", e);
            }
            // The error code is sent as its numeric value in string form to both the monitor and
            // the listeners.
            monitorError(String.valueOf(info.getCode().getValue()), errorMsg);
            doTriggerVideoError(String.valueOf(info.getCode().getValue()), errorMsg);
        }
    };
    private final IPlayer.OnInfoListener onInfoListener = new IPlayer.OnInfoListener() {
        @Override
        public void onInfo(InfoBean infoBean) {
            DoveLogUtil.logD(TAG, "onInfoListener code=" + infoBean.getCode() + ",extraValue=" + infoBean.getExtraValue() + ",extraMsg=" + infoBean.getExtraMsg());
            if (infoBean.getCode() == InfoCode.LoopingStart) {
                monitorLoopCompletion();
                doTriggerLoopCompletion();
            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // Position and duration are cast to int for the progress event. bufferedProgress
                // is a ratio, e.g. 30000 buffered of 60000 gives 0.5; with a zero duration the
                // float division yields NaN or Infinity instead of throwing.
                int currentPosition = (int) infoBean.getExtraValue();
                int duration = (int) getDuration();
                float bufferedProgress = bufferedPosition / (float) getDuration();
                doTriggerVideoProgress(currentPosition, duration, bufferedProgress);
            } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                bufferedPosition = infoBean.getExtraValue();
            } else if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {
                hasDegradeSoftwareDecoder = true;
            } else if (infoBean.getCode() == InfoCode.LocalCacheLoaded) {
                // True only when the extra value is positive.
                hitCache = infoBean.getExtraValue() > 0;
            }
        }
    };
    private final IPlayer.OnStateChangedListener onStateChangedListener = new IPlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(int newState) {
            DoveLogUtil.logD(TAG, "onStateChangedListener newState=" + newState);
            if (newState == IPlayer.prepared) {
                doTriggerVideoPrepared(getDuration());
                // The surface texture buffer is resized here because the video dimensions are
                // known once prepared.
                updateFlutterSurfaceSize();
            } else if (newState == IPlayer.started) {
                isCompletion = false;
                // The first started state after a prepare or completion sends the start event;
                // later ones, such as resuming from pause, send the play event.
                if (isFirstStart) {
                    doTriggerVideoStart();
                    isFirstStart = false;
                } else {
                    doTriggerVideoPlay();
                }
            } else if (newState == IPlayer.paused) {
                doTriggerVideoPause();
            } else if (newState == IPlayer.completion) {
                // After completion, isPlaying turns false, the next start is reported as a start,
                // and start() seeks to 0 first.
                isCompletion = true;
                isFirstStart = true;
                methodCallState = MethodCallState.PAUSE;
                monitorCompletion();
                doTriggerVideoComplete();
            }
        }
    };
    private final IPlayer.OnLoadingStatusListener onLoadingStatusListener = new IPlayer.OnLoadingStatusListener() {
        @Override
        public void onLoadingBegin() {
            DoveLogUtil.logD(TAG, "onLoadingStatusListener onLoadingBegin");
            // isLoading mirrors the begin and end callbacks; loading progress is only logged.
            isLoading = true;
            monitorLoadingChanged(true);
            doTriggerLoadingChanged(true);
        }

        @Override
        public void onLoadingProgress(int percent, float netSpeed) {
            DoveLogUtil.logD(TAG, "onLoadingStatusListener onLoadingProgress,percent=" + percent + ",netSpeed=" + netSpeed);
        }

        @Override
        public void onLoadingEnd() {
            DoveLogUtil.logD(TAG, "onLoadingStatusListener onLoadingEnd");
            isLoading = false;
            monitorLoadingChanged(false);
            doTriggerLoadingChanged(false);
        }
    };
    private final IPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            DoveLogUtil.logD(TAG, "onVideoSizeChangedListener width=" + width + ",height=" + height);
            doTriggerVideoSizeChanged(width, height);
            // Keeps the SurfaceTexture buffer matched to the new video size; it does nothing when
            // no texture was supplied.
            updateFlutterSurfaceSize();
        }
    };

    /**
     * Added to the view's state listeners only in FIT_TOP mode and removed for other modes, so the
     * view height follows the video size in that mode.
     */
    private final VideoStateListenerAdapter listenerAdapter = new VideoStateListenerAdapter() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            changeVideoViewHeight(width, height);
        }
    };

    /**
     * Sets the view height so it keeps the video's aspect at the current view width, e.g. view
     * width 1080 with a 1920x1080 video gives 1080 / 1920 * 1080 = 607.5, truncated to 607. Zero
     * dimensions return early, which avoids dividing by zero; nothing changes when there are no
     * layout params.
     */
    private void changeVideoViewHeight(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) ((float) getWidth() / (width * 1.0f) * height);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * The LIVE scenario wins. Otherwise duration / 60 uses integer division: 359 gives 5 and
     * SHORT, 400 gives 6 and MEDIUM, and 1860 gives 31 and LONG. A missing or non-positive
     * duration gives SHORT.
     */
    private PlayerScene getPlayerScene() {
        if (mInitParams.mVideoScenarioType == VideoScenarioType.LIVE) {
            return PlayerScene.LIVE;
        }
        if (mDoveVideoInfo != null && mDoveVideoInfo.duration > 0) {
            long duration = mDoveVideoInfo.duration;
            if ((duration / 60) <= 5) {
                return PlayerScene.SHORT;
            } else if ((duration / 60) <= 30) {
                return PlayerScene.MEDIUM;
            } else {
                return PlayerScene.LONG;
            }
        }
        return PlayerScene.SHORT;
    }

    /**
     * Detaches all nine listeners before the asynchronous release. aliPlayer is then nulled, so
     * getters return 0 and setVideoResource may build a new player.
     */
    private void releasePlayer() {
        if (aliPlayer != null) {
            aliPlayer.setOnCompletionListener(null);
            aliPlayer.setOnErrorListener(null);
            aliPlayer.setOnPreparedListener(null);
            aliPlayer.setOnInfoListener(null);
            aliPlayer.setOnLoadingStatusListener(null);
            aliPlayer.setOnRenderingStartListener(null);
            aliPlayer.setOnStateChangedListener(null);
            aliPlayer.setOnVideoSizeChangedListener(null);
            aliPlayer.setOnPreRenderFrameCallback(null);
            aliPlayer.releaseAsync();
        }
        aliPlayer = null;
    }

    /**
     * Called from both the rendering-start callback and start(), so the event is sent by whichever
     * of the two first finds a rendered frame and a START state.
     */
    private void triggerRenderedFirstFrame() {
        if (!hasSendRenderedFirstFrame && hasRenderedFirstFrame && isPlaying()) {
            hasSendRenderedFirstFrame = true;
            DoveLogUtil.logD(TAG, "SendRenderedFirstFrame");
            monitorRenderFirstFrame();
            doTriggerRenderedFirstFrame(getVideoWidth(), getVideoHeight());
            updateFlutterSurfaceSize();
        }
    }

    /**
     * Applies only when a SurfaceTexture was supplied; it sets the buffer to the player's video
     * size, which is 0x0 while there is no player.
     */
    private void updateFlutterSurfaceSize() {
        if (mInitParams.mSurfaceTexture != null) {
            mInitParams.mSurfaceTexture.setDefaultBufferSize(getVideoWidth(), getVideoHeight());
        }
    }

    /**
     * Prefers the ratio from the video info, then the player's dimensions, e.g. 1280x720 gives
     * about 1.78. Returns 0 when neither is known.
     */
    @Override
    public float getAspectRatio() {
        float aspectRatio = MediaLibUtil.getVideoRatio(mDoveVideoInfo);
        if (aspectRatio > 0) {
            return aspectRatio;
        }
        int width = getVideoWidth();
        int height = getVideoHeight();
        if (width > 0 && height > 0) {
            return width * 1.0f / height;
        }
        return 0;
    }

    /**
     * Moves the end of the open speed segment to the current played time before averaging, so the
     * running segment is counted up to now.
     */
    @Override
    public float getAvgPlaySpeed() {
        long currentPosition = getTotalPlayTime();
        if (currentPlaySpeed != null) {
            currentPlaySpeed.setEndTime(currentPosition);
        }
        return avgPlaySpeedUtil.getAvgPlaySpeed();
    }

    @Override
    public long getDuration() {
        if (aliPlayer != null) {
            return aliPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Looks only at the first track, and only if it is a video track. Codec names other than
     * "H264" and "HEVC" fall back to the parent's value.
     */
    @Override
    public String getEncodeType() {
        if (aliPlayer != null && aliPlayer.getMediaInfo() != null && aliPlayer.getMediaInfo().getTrackInfos() != null && !aliPlayer.getMediaInfo().getTrackInfos().isEmpty()) {
            TrackInfo trackInfo = aliPlayer.getMediaInfo().getTrackInfos().get(0);
            if (trackInfo.getType() == TrackInfo.Type.TYPE_VIDEO) {
                if (trackInfo.codecName.equals("H264")) {
                    return EncodeType.H264.name();
                } else if (trackInfo.codecName.equals("HEVC")) {
                    return EncodeType.HEVC.name();
                }
            }
        }
        return super.getEncodeType();
    }

    @Override
    public Map<String, String> getExtraInfo() {
        // A new map on each call, with "1" or "0" for each degrade flag.
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("degrade_backup_url", hasDegradeBackupUrl ? "1" : "0");
        extraInfo.put("degrade_software_decoder", hasDegradeSoftwareDecoder ? "1" : "0");
        return extraInfo;
    }

    @Override
    public String getMediaUrl() {
        // Null until a resource has been picked. After the backup callback fires, the backup URL
        // is returned instead of the primary.
        if (resultResource == null) {
            return null;
        }
        if (hasDegradeBackupUrl && resultResource.backupVideoInfo != null) {
            return resultResource.backupVideoInfo.video_url;
        }
        return resultResource.video_url;
    }

    @Override
    public long getTotalPlayTime() {
        if (aliPlayer != null) {
            // Played duration divided by 1000 with integer truncation, e.g. 2500 gives 2. setSpeed
            // and getAvgPlaySpeed use this value as their time.
            return aliPlayer.getPlayedDuration() / 1000;
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (aliPlayer != null) {
            return aliPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (aliPlayer != null) {
            return aliPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public float getVolume() {
        if (aliPlayer != null) {
            return aliPlayer.getVolume();
        }
        return 0;
    }

    @Override
    public void init(@NonNull DoveVideoViewInitParams initParams) {
        // State is reset to NONE before super.init. The mute flag becomes volume 0 or 1, which
        // setVideoResource later applies to the player.
        monitorInit();
        this.mInitParams = initParams;
        this.methodCallState = MethodCallState.NONE;
        this.currentVolume = initParams.mMute ? 0 : 1;
        super.init(initParams);
    }

    @Override
    public boolean isHitCache() {
        return hitCache;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isMute() {
        // Exact comparison with 0, so setVolume(0f) also counts as muted.
        return currentVolume == 0;
    }

    @Override
    public boolean isPlaying() {
        // Based on the requested state, so it is true right after start() even while the player is
        // still loading.
        return methodCallState == MethodCallState.START;
    }

    /**
     * Called by the player manager, which gets this view as its release listener. Unlike
     * release(), it leaves methodCallState at PAUSE and keeps the map and manager entries, so a
     * later start() can call setVideoResource again with mDoveVideoInfo and get a new player.
     */
    @Override
    public void onPlayerRelease() {
        DoveLogUtil.logD(TAG, "onPlayerRelease");
        pause();
        stop();
        releasePlayer();
        doTriggerVideoRelease();
    }

    @Override
    public void pause() {
        super.pause();
        monitorPause();
        // PAUSE is recorded even without a player, so a later setVideoResource only starts
        // playback when mAutoStart is set.
        methodCallState = MethodCallState.PAUSE;
        if (aliPlayer != null) {
            aliPlayer.pause();
        }
    }

    @Override
    public void release() {
        monitorRelease();
        // RELEASE makes any later setVideoResource return early. The map entry and manager
        // registration are removed only here.
        methodCallState = MethodCallState.RELEASE;
        releasePlayer();
        if (resultResource != null && resultResource.backupVideoInfo != null) {
            H265_TO_H264_MAP.remove(resultResource.video_url);
        }
        AliyunPlayerManager.getInstance().removeAliyunPlayer(this);
        doTriggerVideoRelease();
        super.release();
    }

    /**
     * Seeks to a fraction of the player's duration, e.g. 0.25 of 60000 gives 15000. It is ignored
     * without a player or while the duration is not positive.
     */
    @Override
    public void seek(float ratio) {
        super.seek(ratio);
        if (aliPlayer != null) {
            long duration = aliPlayer.getDuration();
            if (duration > 0) {
                aliPlayer.seekTo((long) (duration * ratio));
            }
        }
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        super.setLoopPlay(loopPlay);
        if (aliPlayer != null) {
            aliPlayer.setLoop(loopPlay);
        }
    }

    @Override
    public void setMute(boolean mute) {
        super.setMute(mute);
        // Unmuting always sets volume 1, not the volume set before muting.
        currentVolume = mute ? 0 : 1;
        if (aliPlayer != null) {
            aliPlayer.setVolume(currentVolume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (aliPlayer != null) {
            aliPlayer.setSpeed(speed);
        }

        long currentPosition = getTotalPlayTime();
        // On the first call, a PlaySpeed built from 0, the current time and speed 1 is marked,
        // then a segment at mVideoPlaySpeed starts now. E.g. setSpeed(2) after 10 played seconds
        // marks both at 10.
        if (currentPlaySpeed == null) {
            avgPlaySpeedUtil.markPlaySpeed(new PlaySpeed(0, currentPosition, 1));
            currentPlaySpeed = new PlaySpeed(currentPosition, mVideoPlaySpeed);
            avgPlaySpeedUtil.markPlaySpeed(currentPlaySpeed);
        }
        // A changed speed closes the open segment at the current time and opens a new one.
        // Repeating the same speed adds nothing.
        if (!MediaLibUtil.floatEquals(currentPlaySpeed.getPlaySpeed(), mVideoPlaySpeed)) {
            currentPlaySpeed.setEndTime(currentPosition);
            currentPlaySpeed = new PlaySpeed(currentPosition, mVideoPlaySpeed);
            avgPlaySpeedUtil.markPlaySpeed(currentPlaySpeed);
        }
    }

    /**
     * super is always called, but the player mode is set only when a player exists;
     * setVideoResource applies the stored ratio again once it has one.
     */
    @Override
    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        super.setVideoAspectRatio(videoAspectRatio);
        if (aliPlayer != null) {
            switch (videoAspectRatio) {
                case FIT_CENTER:
                    aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    removeVideoStateListener(listenerAdapter);
                    break;
                case CENTER_CROP:
                    aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    removeVideoStateListener(listenerAdapter);
                    break;
                case FIT_X_Y:
                    aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
                    removeVideoStateListener(listenerAdapter);
                    break;
                // FIT_TOP fills the view and also resizes the view height now and on each later
                // size change through listenerAdapter.
                case FIT_TOP:
                    aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    changeVideoViewHeight(getVideoWidth(), getVideoHeight());
                    addVideoStateListener(listenerAdapter);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setVideoResource(DoveVideoInfo videoInfo) {
        if (!MediaLibUtil.checkVideoInfo(videoInfo)) {
            DoveLogUtil.logE(TAG, "setVideoResource checkVideoInfo false");
            return;
        }
        // With lazy loading, nothing loads until start or pause has set a state; start() then
        // calls back here with mDoveVideoInfo.
        if (mInitParams.mLazeLoading && methodCallState == MethodCallState.NONE) {
            DoveLogUtil.logD(TAG, "setVideoResource mInitParams.mLazeLoading && methodCallState == MethodCallState.NONE");
            return;
        }
        if (methodCallState == MethodCallState.RELEASE) {
            DoveLogUtil.logD(TAG, "setVideoResource methodCallState == MethodCallState.RELEASE");
            return;
        }
        // A view holds at most one player; a second call is ignored until the player is released.
        if (aliPlayer != null) {
            DoveLogUtil.logD(TAG, "setVideoResource aliPlayer != null");
            return;
        }
        isCompletion = false;
        isLoading = false;
        isFirstStart = true;
        // The native library and setup run before the manager hands out a player or the global
        // callback is registered.
        AliyunPlayerUtil.loadSo();
        AliyunPlayerUtil.setup();
        aliPlayerGlobalConfig();
        // This view is passed as the release listener, so the manager can call onPlayerRelease
        // later. A null return leaves the view without a player.
        aliPlayer = AliyunPlayerManager.getInstance().getAliyunPlayer(getContext(), this);
        if (aliPlayer == null) {
            DoveLogUtil.logE(TAG, "setVideoResource aliPlayer == null");
            return;
        }
        aliPlayer.setTraceId(DeviceUtil.getDeviceId(getContext()));
        aliPlayer.setOption(2, 1);
        PlayerScene playerScene = getPlayerScene();
        DoveLogUtil.logD(TAG, "setVideoResource getPlayerScene=" + playerScene);
        aliPlayer.setPlayerScene(playerScene);
        aliPlayer.setOnCompletionListener(onCompletionListener);
        aliPlayer.setOnErrorListener(onErrorListener);
        aliPlayer.setOnPreparedListener(onPreparedListener);
        aliPlayer.setOnInfoListener(onInfoListener);
        aliPlayer.setOnLoadingStatusListener(onLoadingStatusListener);
        aliPlayer.setOnRenderingStartListener(onRenderingStartListener);
        aliPlayer.setOnStateChangedListener(onStateChangedListener);
        aliPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        aliPlayer.setOnPreRenderFrameCallback(onPreRenderFrameCallback);
        // A supplied SurfaceTexture is rendered into directly; otherwise an AliDisplayView is
        // added at index 0, so it is drawn beneath the other children.
        if (mInitParams.mSurfaceTexture != null) {
            mInitParams.mSurfaceTexture.setDefaultBufferSize(getVideoWidth(), getVideoHeight());
            aliPlayer.setSurface(new Surface(mInitParams.mSurfaceTexture));
        } else {
            AliDisplayView aliDisplayView = new AliDisplayView(getContext());
            aliDisplayView.setPreferDisplayView(mInitParams.mUseSurfaceView ? AliDisplayView.DisplayViewType.SurfaceView : AliDisplayView.DisplayViewType.TextureView);
            aliPlayer.setDisplayView(aliDisplayView);
            addView(aliDisplayView, 0);
            aliDisplayView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Layout passes that keep the same bounds are not reported.
                if (oldLeft == left && oldTop == top && oldRight == right && oldBottom == bottom) {
                    return;
                }
                doTriggerVideoViewSizeChanged(left, top, right, bottom);
            });
        }
        // Volume, loop and aspect settings stored before the player existed are applied now.
        setVolume(currentVolume);
        setLoopPlay(mInitParams.mLoopPlay);
        setVideoAspectRatio(mInitParams.mVideoAspectRatio);
        resultResource = VideoResourcePickV2Util.pickVideoResource(videoInfo);
        if (resultResource == null) {
            DoveLogUtil.logE(TAG, "setVideoResource pickVideoResource == null");
            return;
        }
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(resultResource.video_url);
        aliPlayer.setDataSource(urlSource);
        // Registers this view so the global callback can map this URL to its backup.
        if (resultResource.backupVideoInfo != null) {
            H265_TO_H264_MAP.put(resultResource.video_url, this);
        }
        // Network timeout and retry count from AliyunConfigUtil are applied before prepare.
        PlayerConfig config = aliPlayer.getConfig();
        config.mNetworkTimeout = AliyunConfigUtil.getAliyunNetworkTimeout();
        config.mNetworkRetryCount = AliyunConfigUtil.getAliyunNetworkRetryCount();
        aliPlayer.setConfig(config);
        aliPlayer.prepare();
        // When start() got here through a null player, START is already set, so this recursive
        // start() finds a player and calls aliPlayer.start().
        if (mInitParams.mAutoStart || methodCallState == MethodCallState.START) {
            start();
        }
        // Shows only in debug runtime, and debugToastCount limits it to three toasts in total.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && debugToastCount > 0) {
            Toast.makeText(getContext(), "aliyunplayer", Toast.LENGTH_SHORT).show();
            debugToastCount--;
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        // The volume is stored even without a player, so setVideoResource can reapply it.
        this.currentVolume = volume;
        if (aliPlayer != null) {
            aliPlayer.setVolume(volume);
        }
    }

    @Override
    public void start() {
        super.start();
        monitorStart();
        // START is set before calling setVideoResource, so preparing a new player also starts it.
        // triggerRenderedFirstFrame then runs in case the frame was rendered earlier.
        methodCallState = MethodCallState.START;
        if (aliPlayer == null) {
            if (mDoveVideoInfo != null) {
                setVideoResource(mDoveVideoInfo);
            }
        } else {
            if (isCompletion) {
                aliPlayer.seekTo(0);
            }
            aliPlayer.start();
        }
        triggerRenderedFirstFrame();
    }

    @Override
    public void stop() {
        // methodCallState is not changed, so isPlaying still reports the last start or pause
        // request.
        super.stop();
        monitorStop();
        if (aliPlayer != null) {
            aliPlayer.stop();
        }
    }

    @Override
    public void seek(long mseconds) {
        super.seek(mseconds);
        if (aliPlayer != null) {
            aliPlayer.seekTo(mseconds);
        }
    }

    @Override
    public boolean canReportPlayExperience() {
        // True only while a player is held.
        return aliPlayer != null;
    }

    @Override
    public String getPlayType() {
        return "aliyunplayer";
    }
}
