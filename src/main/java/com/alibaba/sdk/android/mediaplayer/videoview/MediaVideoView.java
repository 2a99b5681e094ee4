/*
 * Plays a video through android.media.MediaPlayer inside this view and reports its events.
 * setVideoResource creates the player, attaches the listeners, and picks where frames are drawn: a
 * SurfaceTexture from the init params, or a ResizableTextureView added as a child. It then
 * prepares the player asynchronously. methodCallState records the last requested action, so
 * onPrepared can begin playback if start was asked for before preparation finished. Player
 * callbacks update the local flags and forward each event to the monitor* and doTrigger* methods.
 * A main-looper Handler polls the position every 300 ms while the player is playing.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.VideoResourcePickV2Util;
import com.alibaba.sdk.android.mediaplayer.view.ResizableTextureView;

import java.io.IOException;

public class MediaVideoView extends MonitorVideoView {
    private static final String TAG = MediaVideoView.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Delay in milliseconds between progress polls, which gives about three progress callbacks per
     * second.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 300;

    private MediaPlayer mediaPlayer;
    /**
     * The last percent, 0 to 100, from onBufferingUpdate. The progress runnable turns it into a 0
     * to 1 fraction.
     */
    private int bufferedPercentage = 0;
    /**
     * Set when playback ends. The next prepared start() seeks to 0 before playing.
     */
    private boolean isCompletion = false;
    private boolean isLoading = false;
    /**
     * Chooses between doTriggerVideoStart and doTriggerVideoPlay. It is reset on completion, so a
     * replay after the end reports a start again.
     */
    private boolean isFirstStart = true;
    /**
     * Makes the first-frame event fire once per player. releasePlayer clears it for the next
     * player.
     */
    private boolean hasRenderedFirstFrame = false;
    private Handler progressHandler;
    private Runnable progressRunnable;
    private VideoAspectRatio currentVideoAspectRatio = VideoAspectRatio.FIT_CENTER;
    private DoveVideoResource resultResource;
    /**
     * START makes onPrepared begin playback and lets isPlaying return true. NONE with lazy
     * loading, or RELEASE, makes setVideoResource return early.
     */
    private MethodCallState methodCallState = MethodCallState.NONE;
    private float currentVolume = 1.0f;
    private ResizableTextureView resizableTextureView;
    /**
     * Surface wrapping the texture the player currently draws to. It is released whenever it is
     * replaced or the player is released.
     */
    private Surface playerSurface;
    /**
     * False until onPrepared, and again after stop(). While false, start() only waits for or
     * requests preparation.
     */
    private boolean isPrepared = false;
    /**
     * Set by stop() so that the next start() calls prepareAsync again.
     */
    private boolean isStopped = false;
    public MediaVideoView(@NonNull Context context) {
        super(context);
        setId(R.id.media_video_view);
        initProgressUpdater();
    }

    private void initProgressUpdater() {
        // Bound to the main looper, so progress callbacks always run on the UI thread.
        progressHandler = new Handler(Looper.getMainLooper());
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Ticks while paused or buffering skip the callback but still reschedule. Only
                // stopProgressUpdates ends the loop.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // 获取当前播放位置和总进度
                    long currentPosition = getTotalPlayTime();
                    long duration = getDuration();
                    // For example, a percentage of 45 becomes 0.45.
                    float bufferedPercent = bufferedPercentage / 100.0f;
                    // 触发进度回调
                    doTriggerVideoProgress((int) currentPosition, (int) duration, bufferedPercent);
                }
                // 继续下一次调度
                progressHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        };
    }

    /**
     * Listeners are detached before release so no late callback reaches this view. The flags are
     * reset so a new player starts unprepared; isCompletion and isFirstStart are kept.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (playerSurface != null) {
            playerSurface.release();
            playerSurface = null;
        }
        isPrepared = false;
        isStopped = false;
        hasRenderedFirstFrame = false;
    }

    private void startProgressUpdates() {
        if (progressHandler != null && progressRunnable != null) {
            // Removing before posting keeps a single polling loop. Two loops would double the
            // callback rate.
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler.postDelayed(progressRunnable, PROGRESS_UPDATE_INTERVAL);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null && progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            DoveLogUtil.logD(TAG, "onCompletionListener");
            isCompletion = true;
            isFirstStart = true; // 重置状态
            // PAUSE makes isPlaying return false and stops a later onPrepared from starting
            // playback on its own.
            methodCallState = MethodCallState.PAUSE;
            stopProgressUpdates();
            monitorCompletion();
            doTriggerVideoComplete();
        }
    };

    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            DoveLogUtil.logD(TAG, "onPreparedListener");
            // Video dimensions are known from this point, so both render targets are resized here.
            // Playback starts only if start was requested earlier, for example by autoStart or by
            // start() called before preparation finished.
            isPrepared = true;
            updateFlutterSurfaceSize();
            updateResizableTextureViewSize();
            int duration = mediaPlayer.getDuration();
            doTriggerVideoPrepared(duration);
            if (methodCallState == MethodCallState.START) {
                start();
            }
        }
    };

    private void updateFlutterSurfaceSize() {
        // MediaPlayer reports 0 for unknown dimensions, so before preparation the buffer size is
        // set to 0 by 0. onPrepared and size changes set the real size later.
        if (mInitParams.mSurfaceTexture != null) {
            mInitParams.mSurfaceTexture.setDefaultBufferSize(getVideoWidth(), getVideoHeight());
        }
    }

    private void updateResizableTextureViewSize() {
        if (resizableTextureView != null) {
            resizableTextureView.setVideoSize(getVideoWidth(), getVideoHeight());
        }
    }

    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            DoveLogUtil.logE(TAG, "onErrorListener what=" + what + ",extra=" + extra);
            stopProgressUpdates();
            monitorError(String.valueOf(what), String.valueOf(extra));
            doTriggerVideoError(String.valueOf(what), String.valueOf(extra));
            // Returning false means the MediaPlayer contract calls OnCompletionListener after an
            // error, so completion events follow errors too.
            return false;
        }
    };

    private final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            DoveLogUtil.logD(TAG, "onInfoListener what=" + what + ",extra=" + extra);
            // Buffering start and end toggle isLoading. Rendering start is reported only for the
            // first frame of each player.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                isLoading = true;
                monitorLoadingChanged(true);
                doTriggerLoadingChanged(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                isLoading = false;
                monitorLoadingChanged(false);
                doTriggerLoadingChanged(false);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !hasRenderedFirstFrame) {
                hasRenderedFirstFrame = true;
                monitorRenderFirstFrame();
                doTriggerRenderedFirstFrame(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            return false;
        }
    };

    private final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            DoveLogUtil.logD(TAG, "onSeekCompleteListener");
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            DoveLogUtil.logD(TAG, "onVideoSizeChangedListener width=" + width + ",height=" + height);
            // 视频尺寸变化时更新 Flutter 纹理和 ResizableTextureView
            updateFlutterSurfaceSize();
            updateResizableTextureViewSize();
            doTriggerVideoSizeChanged(width, height);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Only stores the value; the progress runnable reads it on its next tick.
            bufferedPercentage = percent;
        }
    };

    @Override
    public void init(@NonNull DoveVideoViewInitParams initParams) {
        monitorInit();
        mInitParams = initParams;
        // Resetting to NONE means that, with lazy loading, setVideoResource does nothing until
        // start() asks for playback.
        methodCallState = MethodCallState.NONE;
        // The starting volume follows only the mute flag: 0 when muted, otherwise 1.
        currentVolume = mInitParams.mMute ? 0.0f : 1.0f;
        super.init(initParams);
    }

    @Override
    public void pause() {
        super.pause();
        monitorPause();
        methodCallState = MethodCallState.PAUSE;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            stopProgressUpdates();
            doTriggerVideoPause();
        }
    }

    @Override
    public void release() {
        super.release();
        monitorRelease();
        methodCallState = MethodCallState.RELEASE;
        stopProgressUpdates();
        releasePlayer();
        doTriggerVideoRelease();
    }

    @Override
    public void seek(float progress) {
        super.seek(progress);
        if (mediaPlayer != null) {
            // progress 是 0.0-1.0 的进度百分比
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                int targetPosition = (int) (duration * progress);
                mediaPlayer.seekTo(targetPosition);
            }
        }
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        super.setLoopPlay(loopPlay);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loopPlay);
        }
    }

    @Override
    public void setMute(boolean mute) {
        super.setMute(mute);
        // Replaces any custom volume set earlier with exactly 0 or 1.
        float volume = mute ? 0.0f : 1.0f;
        currentVolume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // PlaybackParams needs API 23 (M). Any exception from the player is logged, and the
        // previous speed stays.
        if (mediaPlayer != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                LogUtil.e(TAG, "setSpeed failed", e);
            }
        }
    }

    @Override
    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        super.setVideoAspectRatio(videoAspectRatio);
        // Stored so that a ResizableTextureView created later by setVideoResource starts with this
        // ratio.
        this.currentVideoAspectRatio = videoAspectRatio;
        if (resizableTextureView != null) {
            resizableTextureView.setVideoAspectRatio(videoAspectRatio);
        }
    }

    @Override
    public void setVideoResource(DoveVideoInfo videoInfo) {
        // Returns early for invalid info, for lazy loading with no start request, after release,
        // or when a player already exists. A second call therefore never replaces the current
        // source.
        if (!MediaLibUtil.checkVideoInfo(videoInfo)) {
            DoveLogUtil.logE(TAG, "setVideoResource checkVideoInfo false");
            return;
        }
        if (mInitParams.mLazeLoading && methodCallState == MethodCallState.NONE) {
            DoveLogUtil.logD(TAG, "setVideoResource mInitParams.mLazeLoading && methodCallState == MethodCallState.NONE");
            return;
        }
        if (methodCallState == MethodCallState.RELEASE) {
            DoveLogUtil.logD(TAG, "setVideoResource methodCallState == MethodCallState.RELEASE");
            return;
        }
        if (mediaPlayer != null) {
            DoveLogUtil.logD(TAG, "setVideoResource mediaPlayer != null");
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);

        // Only one render path is used per player: the SurfaceTexture from the init params when
        // present, otherwise an own TextureView.
        if (mInitParams.mSurfaceTexture != null) {
            // 使用 Flutter 传递的 SurfaceTexture，暂时不使用ResizableTextureView
            mInitParams.mSurfaceTexture.setDefaultBufferSize(getVideoWidth(), getVideoHeight());
            playerSurface = new Surface(mInitParams.mSurfaceTexture);
            mediaPlayer.setSurface(playerSurface);
        } else {
            // 创建一个 ResizableTextureView 来渲染
            resizableTextureView = new ResizableTextureView(getContext());
            resizableTextureView.setVideoAspectRatio(currentVideoAspectRatio);
            resizableTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                    // 当 SurfaceTexture 可用时设置给 MediaPlayer
                    if (mediaPlayer != null) {
                        // Each newly available texture gets a new Surface. The old one is released
                        // only after the player has switched away from it.
                        Surface surface = new Surface(surfaceTexture);
                        mediaPlayer.setSurface(surface);
                        if (playerSurface != null) {
                            playerSurface.release();
                        }
                        playerSurface = surface;
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    // 返回 true，SurfaceTexture 由 TextureView 释放
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                    }
                    if (playerSurface != null) {
                        playerSurface.release();
                        playerSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // the player has been detached from it.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                    // 当 SurfaceTexture 尺寸变化时更新 ResizableTextureView
                    updateResizableTextureViewSize();
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                    // 目前为空实现，无需特殊处理
                }
            });
            resizableTextureView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The size event is forwarded only when the bounds actually change, not on
                    // every layout pass.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // 尺寸变化了才回调
                        doTriggerVideoViewSizeChanged(left, top, right, bottom);
                    }
                }
            });
            // 将 TextureView 添加到容器中
            addView(resizableTextureView, 0);
        }

        // Applies the stored volume, and the loop and ratio values from the init params, to the
        // new player. The ratio here replaces any ratio set before this call.
        setVolume(currentVolume);
        setLoopPlay(mInitParams.mLoopPlay);
        setVideoAspectRatio(mInitParams.mVideoAspectRatio);

        DoveVideoResource videoResource = VideoResourcePickV2Util.pickVideoResource(videoInfo);
        resultResource = videoResource;
        // If no resource is picked, the player stays created but has no data source.
        if (videoResource == null) {
            DoveLogUtil.logE(TAG, "setVideoResource pickVideoResource == null");
            return;
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(resultResource.video_url));
            // Returns at once; onPrepared fires when preparation finishes.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e(TAG, "setVideoResource setDataSource failed", e);
        }
        // onPrepared reads methodCallState, so marking START here makes the prepared callback
        // begin playback.
        if (mInitParams.mAutoStart) {
            methodCallState = MethodCallState.START;
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        this.currentVolume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        super.start();
        monitorStart();
        methodCallState = MethodCallState.START;
        // Without a player, start creates one. Because the state is already START, the
        // lazy-loading gate passes and onPrepared will start playback.
        if (mediaPlayer == null) {
            if (mDoveVideoInfo != null) {
                setVideoResource(mDoveVideoInfo);
            }
        } else if (!isPrepared) {
            // 准备完成后由 onPrepared 开始播放；stop 后需要重新 prepare
            if (isStopped) {
                // After stop() the player must be prepared again. Without a stop, preparation is
                // already under way and onPrepared will start playback.
                isStopped = false;
                mediaPlayer.prepareAsync();
            }
        } else {
            // After the end of the video, playback restarts from position 0.
            if (isCompletion) {
                mediaPlayer.seekTo(0);
                isCompletion = false;
            }
            mediaPlayer.start();
            startProgressUpdates();
            if (isFirstStart) {
                doTriggerVideoStart();
                isFirstStart = false;
            } else {
                doTriggerVideoPlay();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        monitorStop();
        if (mediaPlayer != null) {
            // stop 后播放器需要重新 prepare
            mediaPlayer.stop();
            isPrepared = false;
            isStopped = true;
            stopProgressUpdates();
        }
    }

    @Override
    public void seek(long progress) {
        super.seek(progress);
        if (mediaPlayer != null) {
            // progress is an absolute position in milliseconds, narrowed to int for MediaPlayer.
            mediaPlayer.seekTo((int) progress);
        }
    }

    @Override
    public boolean canReportPlayExperience() {
        return mediaPlayer != null;
    }

    @Override
    public float getAspectRatio() {
        // Prefers the ratio from the video info, then the decoded size; for example, 1920 by 1080
        // gives about 1.78. Returns 0 when neither is known.
        float aspectRatio = MediaLibUtil.getVideoRatio(mDoveVideoInfo);
        if (aspectRatio > 0) {
            return aspectRatio;
        }
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            return videoWidth * 1.0f / videoHeight;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public String getMediaUrl() {
        if (resultResource == null) {
            return null;
        }
        return resultResource.video_url;
    }

    @Override
    public String getPlayType() {
        return "mediaplayer";
    }

    @Override
    public long getTotalPlayTime() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public float getVolume() {
        return currentVolume;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isMute() {
        // Only a volume of exactly 0 counts as muted; 0.01 does not.
        return currentVolume == 0.0f;
    }

    @Override
    public boolean isPlaying() {
        // Needs an active start request as well as a playing player. A player still running after
        // completion or pause reports false.
        if (methodCallState == MethodCallState.START && mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }
}
