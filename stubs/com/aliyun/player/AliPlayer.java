/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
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
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.PlayerScene;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.videoview.AliDisplayView;

public class AliPlayer {
    private PlayerConfig mConfig;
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
    private PlayerScene mPlayerScene;
    private float mSpeed;
    private Surface mSurface;
    private float mVolume;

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

    public void releaseAsync() {
    }

    public long getDuration() {
        return 0L;
    }

    public boolean getMediaInfo() {
        return false;
    }

    public Object getPlayedDuration() {
        return null;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public float getVolume() {
        return mVolume;
    }

    public void pause() {
    }

    public void seekTo(Object p0) {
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

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public void setDisplayView(AliDisplayView p0) {
        this.mDisplayView = p0;
    }

    public void setDataSource(UrlSource p0) {
        this.mDataSource = p0;
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig p0) {
        this.mConfig = p0;
    }

    public void prepare() {
    }

    public void start() {
    }

    public void stop() {
    }
}
