/*
 * Implements the same player contract, but on a DW instance built through DWInstanceManager
 * instead of a raw MediaPlayer. Playback events arrive through the IDWVideoLifecycleListener
 * callbacks, which drive playState and forward the same send events. Completion and error also
 * post an "asc_player_status" custom tracking event with the video's id and URL.
 * initWithVideoModel must run first: it builds the instance, registers it under the video URL and
 * attaches this listener. start() then attaches the surface and starts loading. onVideoPrepared
 * moves the state to FINISHLOAD, play() starts playback and a progress timer, and stop()
 * unregisters and destroys the instance. A static track-node field records how far startup has
 * progressed.
 */
package com.taobao.ifplayer.icbu;

import android.alibaba.support.video.AliDwStrategyAdapter;
import android.alibaba.support.video.AliDwVideoSourceAdapter;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceManager;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.ifplayer.IFPlayer;
import com.taobao.ifplayer.IFPlayerInterface;
import com.taobao.ifplayer.model.IfPlayerVideoModel;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AliPlayer extends IFPlayer implements IDWVideoLifecycleListener, IFPlayerInterface {
    private static final String TAG = "VideoPlayerNew";
    /**
     * Startup milestones for mCurrentTrackNodeState. Each transition in this file only moves
     * forward, from PREPARE to VIDEOTRACKED.
     */
    public enum MEDIA_TRACK_NODE {
        NONE, ///< none begin
        PREPARE, ///< prepare
        STARTING, ///< begin to play
        STARTED, ///< started
        VIDEOTRACKED ///< has video track
    }

    /**
     * Kept so that start() after an error can rebuild from it and stop() can unregister by its
     * URL.
     */
    public IfPlayerVideoModel videoModel;
    private DWInstance mDWInstance;
    private Surface externalSurface;
    private Timer progressTimer;
    private boolean isInitialized = false;
    /**
     * Static, so it is shared by every AliPlayer; each initWithVideoModel resets it to PREPARE for
     * all of them.
     */
    public static MEDIA_TRACK_NODE mCurrentTrackNodeState;
    private boolean isStartedSend = false;
    private boolean VERBOSE = true;
    /**
     * Latest mute request, applied on each play callback and after preparation.
     */
    private boolean muteStarted = false;

    @Override
    public void onVideoStart() {
        sendBegin();
    }

    @Override
    public void onVideoPause(boolean autoPause) {
        sendPause();
    }

    @Override
    public void onVideoPlay() {
        if (mDWInstance != null) {
            // Every play callback applies the last requested mute state.
            mDWInstance.mute(muteStarted);
        }
        sendPlay();
    }

    @Override
    public void onVideoPrepared(Object newPlayer) {
        // Prepared only counts after start() has set LOADING; otherwise the callback is ignored.
        if (playState == PLAY_STATE.LOADING) {
            playState = PLAY_STATE.FINISHLOAD;
            if (mCurrentTrackNodeState == MEDIA_TRACK_NODE.PREPARE) {
                mCurrentTrackNodeState = MEDIA_TRACK_NODE.STARTING;
            }
            sendPrepare(mDWInstance.getDuration());
            if (muteStarted) {
                setNeedMute(true);
            }
        }
    }

    @Override
    public void onVideoComplete() {
        // Rewinding and pausing lets play() from END restart at 0. The tracking event below is
        // sent whatever the state is, as long as a model exists.
        if (playState == PLAY_STATE.PLAYING) {
            playState = PLAY_STATE.END;
            if (mDWInstance != null) {
                mDWInstance.seekTo(0);
                mDWInstance.pauseVideo();
            }

            if (progressTimer != null) {
                progressTimer.cancel();
            }

            sendCompleted();
        }

        if(videoModel != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.addMap("type", "success");
            trackMap.addMap("live", videoModel.isLive ? "1" : "0");
            trackMap.addMap("videoId", videoModel.videoId);
            trackMap.addMap("videoURL", videoModel.videoUrl);
            BusinessTrackInterface.getInstance().onCustomEvent("asc_player_status", trackMap);
        }
    }

    @Override
    public void onVideoError(Object newPlayer, final int what, final int extra) {
        if (VERBOSE) {
            Log.d(TAG, "onError() called with: mp = [" + newPlayer + "], what = [" + what + "], extra = [" + extra + "]");
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        
        playState = PLAY_STATE.ERROR;
        sendError("error: " + what);

        // The failure event also carries the error codes and the player's string form.
        if (videoModel != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.addMap("type", "failure");
            trackMap.addMap("live", videoModel.isLive ? "1" : "0");
            trackMap.addMap("videoId", videoModel.videoId);
            trackMap.addMap("videoURL", videoModel.videoUrl);
            trackMap.addMap("what", what);
            trackMap.addMap("extra", extra);
            trackMap.addMap("mp", newPlayer.toString());
            BusinessTrackInterface.getInstance().onCustomEvent("asc_player_status", trackMap);
        }
    }

    @Override
    public void onVideoInfo(Object newPlayer, int what, int extra) {
        if (VERBOSE) {
            Log.d(TAG, "onInfo() called with: mp = [" + newPlayer + "], what = [" + what + "], ext = [" + extra + "]");
        }

        // Unlike the MediaPlayer version, any info code qualifies. A callback that reports a zero
        // width or height returns early and leaves isStartedSend false, so a later callback can
        // still send started.
        if (!isStartedSend) {
            if (newPlayer instanceof IMediaPlayer) {
                IMediaPlayer mMediaPlayer = (IMediaPlayer) newPlayer;
                int width = mMediaPlayer.getVideoWidth();
                int height = mMediaPlayer.getVideoHeight();
                if (width == 0 || height == 0) {
                    return;
                }
                // These are two checks in a row, so one call starting at STARTING ends at
                // VIDEOTRACKED. From PREPARE, neither check changes the state.
                if (mCurrentTrackNodeState == MEDIA_TRACK_NODE.STARTING) {
                    mCurrentTrackNodeState = MEDIA_TRACK_NODE.STARTED;
                }
                if (mCurrentTrackNodeState == MEDIA_TRACK_NODE.STARTED) {
                    mCurrentTrackNodeState = MEDIA_TRACK_NODE.VIDEOTRACKED;
                }
                isStartedSend = true;

                Log.d(TAG, "video player item test sendStarted width " + width +  "height " + height);
                sendStarted(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            }
        }

    }

    /**
     * This and the empty callbacks below are listener or interface methods that this player
     * ignores.
     */
    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void setNeedCache(boolean needCache) {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int totalProgress, int percentage) {

    }

    @Override
    public void onVideoSeekTo(int currentPosition) {

    }

    @Override
    public void initWithVideoModel(IfPlayerVideoModel videoModel) {
        // A null model returns early and leaves any earlier instance in place.
        if (videoModel == null) {
            return;
        }
        // Reset so that a rebuild after an error can send started again.
        isStartedSend = false;
        String bizCode = "";
        if (videoModel.extraInfo != null) {
            bizCode = videoModel.extraInfo;
        }

        String videoSource;
        // "YKVideo" is chosen only when there is a URL but no video id. For example, an empty
        // videoId with a URL set gives "YKVideo"; everything else gives "ICBUVideo".
        if (TextUtils.isEmpty(videoModel.videoId) && !TextUtils.isEmpty(videoModel.videoUrl)) {
            videoSource = "YKVideo";
        } else {
            videoSource = "ICBUVideo";
        }

        // The video id falls back to contentId when videoId is empty.
        mDWInstance = DWInstanceManager.getInstance().
                createDWInstanceBuilder(activity).
                setVideoSource(videoSource).
                setVideoId(!TextUtils.isEmpty(videoModel.videoId) ? videoModel.videoId : videoModel.contentId).
                setVideoUrl(videoModel.videoUrl).
                setNeedAD(false).
                setNeedAfterAD(false).
                setMuteIconDisplay(false).
                setMuteDisplay(false).
                setShowInteractive(false).
                hiddenToastView(true).
                hiddenLoading(true).
                setBizCode(bizCode).
                setNeedFrontCover(true).
                setNeedScreenButton(false).
                hiddenGestureView(true).
                hiddenPlayingIcon(true).
                hiddenThumbnailPlayBtn(true).
                hiddenMiniProgressBar(true).
                setNeedFrontCover(true).
                setDWStrategyAdapter(new AliDwStrategyAdapter()).
                setTBVideoSourceAdapter(new AliDwVideoSourceAdapter()).
                setDWImageAdapter(new IDWImageAdapter() {
                    @Override
                    public void setImage(String url, ImageView imageView) {
                        ScrawlerManager.requestUrl(url).defaultImage(R.drawable.ic_no_pic).into(imageView);
                    }

                    @Override
                    public void loadRes(int resId, ImageView imageView) {
                        ScrawlerManager.requestRes(resId).defaultImage(R.drawable.ic_no_pic).into(imageView);
                    }
                }).create();

        // Registered under its URL; stop() unregisters it with the same key.
        if (!TextUtils.isEmpty(videoModel.videoUrl)) {
            Log.e("flutter", "jdoe video initWithVideoModel: " + videoModel.videoUrl + " " + mDWInstance.hashCode());
            DWInstanceManager.getInstance().registerDwInstance(videoModel.videoUrl, mDWInstance);
        }
        mDWInstance.hideController();
        mDWInstance.hideTopEventView();
        mDWInstance.showOrHideInteractive(false);
        mDWInstance.hideMiniProgressBar();
        mDWInstance.mute(false);
        mDWInstance.mDWContext.mBackgroundVideo = true;
        // Because the field is static, this restarts the milestone sequence for all players.
        mCurrentTrackNodeState = MEDIA_TRACK_NODE.PREPARE;
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig( "xianyu-video");
        config.mScenarioType = 2;
        config.mRenderType = 1;

        this.videoModel = videoModel;
        // The listener is attached only after videoModel is stored, so the completion and error
        // tracking can read it.
        mDWInstance.setVideoLifecycleListener(this);
    }


    @Override
    public void start() {
        // An errored instance is destroyed and replaced through initWithVideoModel with the saved
        // model.
        if (playState == PLAY_STATE.ERROR) {
            if (mDWInstance != null) {
                if (isInitialized && mDWInstance.getVideoState() == 1) {
                    mDWInstance.pauseVideo();
                }
                mDWInstance.destroy();
            }
            initWithVideoModel(videoModel);
        } else if (playState == PLAY_STATE.NONE) {
            externalSurface = new Surface(externalTexture);
        }
        mDWInstance.setSurface(externalSurface);
        // Set before start() so that a prepared callback arriving during or after the call finds
        // LOADING.
        playState = PLAY_STATE.LOADING;
        mDWInstance.start();
        startTimeOut();
    }

    @Override
    public void play() {
        // Other states only log; this stops a second timer from starting over a running one.
        if (playState == PLAY_STATE.PAUSING || playState == PLAY_STATE.END || playState == PLAY_STATE.FINISHLOAD) {
            if (VERBOSE) Log.e("VideoPlayerNew", "play true");
            playState = PLAY_STATE.PLAYING;
            mDWInstance.playVideo();
            // The timer task below reads its position from this player.
            IMediaPlayer mediaPlayer = mDWInstance.getMediaPlayer();

            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            externalTexture.setDefaultBufferSize(videoWidth, videoHeight);
            updateSize(videoWidth, videoHeight);

            progressTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Any failure while reading the position, for example after the instance is
                    // destroyed, silently skips that tick.
                    try {
                        long playTime = mediaPlayer.getCurrentPosition();
                        sendProgress(playTime);
                        Log.d(TAG, "send progress " + playTime);
                    } catch (Throwable t) {

                    }
                }
            };
            // No initial delay, then a progress report every 100 ms.
            progressTimer.schedule(task, 0, 100);
        } else {
            if (VERBOSE) Log.e("VideoPlayerNew", "play false");
        }
    }

    @Override
    public void pause() {
        if (playState == PLAY_STATE.PLAYING) {
            playState = PLAY_STATE.PAUSING;
            mDWInstance.pauseVideo();
            // The timer is non-null because PLAYING is only set by play(), which creates it.
            progressTimer.cancel();
        }
    }

    @Override
    public void stop() {
        super.stop();
        Log.i(TAG, "dispose" + playState);
        playState = PLAY_STATE.STOP;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (externalSurface != null) {
            externalSurface.release();
        }

        if (mDWInstance != null) {
            if (isInitialized && mDWInstance.getVideoState() == 1) {
                mDWInstance.pauseVideo();
            }
            // Unregisters under the same URL used at registration before destroying the instance.
            DWInstanceManager.getInstance().unRegisterDwInstance(videoModel.videoUrl);
            mDWInstance.destroy();
        }
    }

    @Override
    public void seekTo(double location) {
        // The position is truncated to whole milliseconds before seeking.
        mDWInstance.seekTo((int) (location));

        Log.i(TAG, "seekTo location" + location + "playTime" + mDWInstance.getCurrentPosition());

    }

    @Override
    public void setNeedMute(boolean needMute) {
        // Always recorded first, so onVideoPlay reapplies the latest request even when the branch
        // below only stores it.
        this.muteStarted = needMute;
        if (playState == PLAY_STATE.NONE || playState == PLAY_STATE.LOADING) {
            this.muteStarted = needMute;
        } else if (needMute) {
            mDWInstance.mute(true);
        } else {
            mDWInstance.mute(false);
        }
    }

    @Override
    public double getPosition() {
        Log.i(TAG, "getPosition" + mDWInstance.getCurrentPosition());
        return mDWInstance.getCurrentPosition();
    }

    @Override
    public double getDuration() {
        return mDWInstance.getDuration();
    }

    /**
     * Null until initWithVideoModel has run with a non-null model.
     */
    public DWInstance getDWInstance() {
        return mDWInstance;
    }
}
