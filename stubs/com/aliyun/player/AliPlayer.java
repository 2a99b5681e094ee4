/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.IPlayer.OnCompletionListener;
import com.aliyun.player.IPlayer.OnErrorListener;
import com.aliyun.player.IPlayer.OnInfoListener;
import com.aliyun.player.IPlayer.OnLoadingStatusListener;
import com.aliyun.player.IPlayer.OnPreRenderFrameCallback;
import com.aliyun.player.IPlayer.OnPreparedListener;
import com.aliyun.player.IPlayer.OnRenderingStartListener;
import com.aliyun.player.IPlayer.OnStateChangedListener;
import com.aliyun.player.IPlayer.OnVideoSizeChangedListener;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.PlayerScene;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.videoview.AliDisplayView;

/**
 * Keeps a player's settings and listeners and moves a state number through setDataSource, prepare,
 * start, pause and stop, telling the state listener only when that number really changes. Unlike
 * the Aliyun player, nothing is decoded or drawn, so the completion, error, info, loading, frame,
 * rendering-start and video-size listeners are never called. The stored surface, display view,
 * speed, loop, scene and scale mode have no effect.
 */
public class AliPlayer {
    private PlayerConfig mConfig = new PlayerConfig();
    private UrlSource mDataSource;
    private AliDisplayView mDisplayView;
    private boolean mLoop;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnLoadingStatusListener mOnLoadingStatusListener;
    private OnPreRenderFrameCallback mOnPreRenderFrameCallback;
    private OnPreparedListener mOnPreparedListener;
    private OnRenderingStartListener mOnRenderingStartListener;
    private OnStateChangedListener mOnStateChangedListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PlayerScene mPlayerScene = PlayerScene.NONE;
    private IPlayer.ScaleMode mScaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private float mSpeed = 1f;
    private Surface mSurface;
    private float mVolume = 1f;
    private String mTraceId;
    private long mPosition;
    private int mState = IPlayer.idle;
    private final MediaInfo mMediaInfo = new MediaInfo();

    public void setOnCompletionListener(OnCompletionListener p0) {
        this.mOnCompletionListener = p0;
    }

    public void setOnErrorListener(OnErrorListener p0) {
        this.mOnErrorListener = p0;
    }

    public void setOnPreparedListener(OnPreparedListener p0) {
        this.mOnPreparedListener = p0;
    }

    public void setOnInfoListener(OnInfoListener p0) {
        this.mOnInfoListener = p0;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener p0) {
        this.mOnLoadingStatusListener = p0;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener p0) {
        this.mOnRenderingStartListener = p0;
    }

    public void setOnStateChangedListener(OnStateChangedListener p0) {
        this.mOnStateChangedListener = p0;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener p0) {
        this.mOnVideoSizeChangedListener = p0;
    }

    public void setOnPreRenderFrameCallback(OnPreRenderFrameCallback p0) {
        this.mOnPreRenderFrameCallback = p0;
    }

    private void changeState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    public void releaseAsync() {
        changeState(IPlayer.idle);
        mDataSource = null;
        mSurface = null;
        mDisplayView = null;
    }

    /** Nothing is loaded, so the media has no length. */
    public long getDuration() {
        return 0L;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public long getPlayedDuration() {
        return 0L;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * The width here, like the height above, stays at zero because no video is decoded; the Aliyun
     * player reports the size of the decoded video.
     */
    public int getVideoWidth() {
        return 0;
    }

    public float getVolume() {
        return mVolume;
    }

    public void pause() {
        if (mState == IPlayer.started) {
            changeState(IPlayer.paused);
        }
    }

    public void seekTo(long position) {
        mPosition = Math.max(0L, position);
    }

    public void setLoop(boolean p0) {
        this.mLoop = p0;
    }

    public void setVolume(float p0) {
        this.mVolume = p0;
    }

    public void setSpeed(float p0) {
        this.mSpeed = p0;
    }

    public void setOption(int p0, int p1) {
    }

    public void setPlayerScene(PlayerScene p0) {
        this.mPlayerScene = p0;
    }

    public void setScaleMode(IPlayer.ScaleMode mode) {
        this.mScaleMode = mode;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public void setDisplayView(AliDisplayView p0) {
        this.mDisplayView = p0;
    }

    public void setDataSource(UrlSource p0) {
        this.mDataSource = p0;
        changeState(IPlayer.initalized);
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig p0) {
        this.mConfig = p0;
    }

    /** Without a decoder the source counts as prepared at once. */
    public void prepare() {
        if (mDataSource == null) {
            return;
        }
        changeState(IPlayer.prepared);
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    public void start() {
        if (mState == IPlayer.prepared || mState == IPlayer.paused || mState == IPlayer.completion) {
            changeState(IPlayer.started);
        }
    }

    public void stop() {
        changeState(IPlayer.stopped);
    }
}
