/*
 * Stand-in for the video player (com.taobao.avplayer.player): the player engine is not in this
 * build, so playback is handed to android.media.MediaPlayer; no cache, hit test or QoS data.
 */
package com.taobao.avplayer.player;

import android.media.MediaPlayer;
import android.view.View;

import com.taobao.avplayer.IDWVideoLayerListener;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.IDWVideoLoopCompleteListener;
import com.taobao.avplayer.IDWVideoPreCompleteListener;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A video view: plays the path set, and tells its lifecycle listener. States: 0 idle, 1 playing,
 * 2 paused, 3 error, 4 completed, 5 prepared, 8 preparing.
 */
public class BaseVideoView {
    public static final float VOLUME_MULTIPLIER = 1f;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_PREPARED = 5;
    public static final int STATE_PREPARING = 8;

    protected MediaPlayer mPlayer;
    protected IDWVideoLifecycleListener2 mLifecycleListener;
    private int mState = STATE_IDLE;
    private int mStateBeforeRelease = STATE_IDLE;
    private boolean mRecycled;
    private boolean mStartWhenPrepared;
    private int mLastPosition;
    private boolean mLooping;
    private Object mMonitorData;
    private float mSysVolume = 1f;
    private float mVolume = 1f;
    private String mVideoPath;

    protected void setState(int state) {
        this.mState = state;
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        this.mLifecycleListener = listener;
    }

    public void setVideoPath(String path) {
        this.mVideoPath = path;
    }

    public void asyncPrepare() {
        if (mVideoPath == null || mVideoPath.isEmpty()) {
            return;
        }
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mRecycled = false;
        try {
            player.setDataSource(mVideoPath);
            player.setLooping(mLooping);
            player.setVolume(mVolume, mVolume);
            player.setOnPreparedListener(mp -> {
                setState(STATE_PREPARED);
                if (mLastPosition > 0) {
                    mp.seekTo(mLastPosition);
                }
                if (mLifecycleListener != null) {
                    mLifecycleListener.onVideoPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    mStartWhenPrepared = false;
                    startVideo();
                }
            });
            player.setOnCompletionListener(mp -> {
                setState(STATE_COMPLETED);
                if (mLifecycleListener != null) {
                    mLifecycleListener.onVideoComplete();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                setState(STATE_ERROR);
                if (mLifecycleListener != null) {
                    mLifecycleListener.onVideoError(mp, what, extra);
                }
                return true;
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (mLifecycleListener != null) {
                    mLifecycleListener.onVideoInfo(mp, what, mp.getCurrentPosition(), mp.getDuration(), extra);
                }
                return false;
            });
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
            if (mLifecycleListener != null) {
                mLifecycleListener.onVideoError(player, 1, 0);
            }
        }
    }

    /**
     * With no player yet, this only queues the start: mStartWhenPrepared makes the prepared
     * callback call startVideo again once preparation ends.
     */
    public void startVideo() {
        if (mPlayer == null) {
            mStartWhenPrepared = true;
            asyncPrepare();
            return;
        }
        if (mState == STATE_PREPARING) {
            mStartWhenPrepared = true;
            return;
        }
        if (mState == STATE_ERROR) {
            return;
        }
        mPlayer.start();
        setState(STATE_PLAYING);
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoStart();
        }
    }

    public void playVideo() {
        if (mPlayer == null || mState == STATE_PREPARING || mState == STATE_ERROR) {
            startVideo();
            return;
        }
        mPlayer.start();
        setState(STATE_PLAYING);
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoPlay();
        }
    }

    public void pauseVideo(boolean isComplete) {
        if (mPlayer != null && mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
            if (mLifecycleListener != null) {
                mLifecycleListener.onVideoPause(isComplete);
            }
        }
    }

    public void seekTo(int position) {
        mLastPosition = position;
        if (mPlayer != null && mState != STATE_PREPARING && mState != STATE_IDLE) {
            mPlayer.seekTo(position);
            if (mLifecycleListener != null) {
                mLifecycleListener.onVideoSeekTo(position);
            }
        }
    }

    public void instantSeekTo(int position) {
        seekTo(position);
    }

    public void prepareToFirstFrame() {
        if (mPlayer == null) {
            asyncPrepare();
        }
    }

    public void refreshScreen() {
    }

    public void closeVideo() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
        }
        releasePlayer();
        setState(STATE_IDLE);
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoClose();
        }
    }

    public void destroy() {
        mStateBeforeRelease = mState;
        releasePlayer();
        mRecycled = true;
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void videoPlayError() {
        setState(STATE_ERROR);
    }

    public int getCurrentPosition() {
        try {
            return mPlayer == null ? mLastPosition : mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return mLastPosition;
        }
    }

    public int getDuration() {
        try {
            return mPlayer == null || mState == STATE_PREPARING ? 0 : mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getSurfaceWidth() {
        return mPlayer == null ? 0 : mPlayer.getVideoWidth();
    }

    public int getSurfaceHeight() {
        return mPlayer == null ? 0 : mPlayer.getVideoHeight();
    }

    public float getSysVolume() {
        return mSysVolume;
    }

    public void setSysVolume(float volume) {
        this.mSysVolume = volume;
    }

    public void setVolume(float volume) {
        this.mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public int getStatebfRelease() {
        return mStateBeforeRelease;
    }

    public int getVideoState() {
        return mState;
    }

    public void setLastPosition(int position) {
        this.mLastPosition = position;
    }

    public Map<String, String> getPlayerQos() {
        return Collections.emptyMap();
    }

    /**
     * Null in this base class; only TextureVideoView hands out a view.
     */
    public View getView() {
        return null;
    }

    /**
     * The listener is dropped in this stub, as are those of the two register methods below, so no
     * layer, loop-complete or pre-complete callback ever reaches the caller.
     */
    public void registerIDWVideoLayerListener(IDWVideoLayerListener listener) {
    }

    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
    }

    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener listener) {
    }

    public boolean isUseCache() {
        return false;
    }

    public boolean isHitCache() {
        return false;
    }

    public boolean isCompleteHitCache() {
        return false;
    }

    public List<HitTestResult> hitTest(List<HitTestRequest> requests) {
        return Collections.emptyList();
    }

    /**
     * The field-of-view values are ignored in this stub.
     */
    public void setFov(float fovx, float fovy, float fovBase) {
    }

    public String getToken() {
        return null;
    }

    public void setMonitorData(Object monitorData) {
        this.mMonitorData = monitorData;
    }
}
