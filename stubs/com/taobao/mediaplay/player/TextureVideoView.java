/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

import android.view.Surface;
import com.taobao.mediaplay.MediaContext;
import com.taobao.mediaplay.model.MediaLiveWarmupConfig;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoClickListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;

public class TextureVideoView {
    public boolean mMediaPlayerRecycler;
    private int mAspectRatio;
    private Object mFirstRenderAdapter;
    private boolean mLooping;
    private Object mMonitorData;
    private Object mPlayRate;
    private Surface mSurface;
    private String mVideoPath;
    private Object mVolume;

    public TextureVideoView(MediaContext p0, String p1) {
    }

    public boolean isPlaying() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public long getDuration() {
        return 0L;
    }

    public boolean getView() {
        return false;
    }

    public String getToken() {
        return null;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public void pauseVideo(boolean p0) {
    }

    public boolean isRecycled() {
        return false;
    }

    public void playVideo() {
    }

    public void seekTo(int p0) {
    }

    public void destroy() {
    }

    public void setLooping(boolean p0) {
        this.mLooping = p0;
    }

    public void setVolume(Object p0) {
        this.mVolume = p0;
    }

    public void setPlayRate(Object p0) {
        this.mPlayRate = p0;
    }

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public void setSurfaceSize(int p0, int p1) {
    }

    public void warmupLiveStream(MediaLiveWarmupConfig p0) {
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setFirstRenderAdapter(Object p0) {
        this.mFirstRenderAdapter = p0;
    }

    public void startVideo() {
    }

    public void closeVideo() {
    }

    public Object isHitCache() {
        return null;
    }

    public void registerIVideoLoopCompleteListener(IMediaLoopCompleteListener p0) {
    }

    public void registerVideoRecycleListener(IMediaLoopCompleteListener p0) {
    }

    public void registerOnVideoClickListener(OnVideoClickListener p0) {
    }

    public void registerIMediaLifecycleListener(IMediaLoopCompleteListener p0) {
    }

    public void registerOnVideoSizeChangedListener(OnVideoSizeChangedListener p0) {
    }

    public void unregisterOnVideoClickListener(OnVideoClickListener p0) {
    }

    public void unregisterIVideoLifecycleListener(IMediaLoopCompleteListener p0) {
    }

    public void unregisterOnVideoSizeChangedListener(OnVideoSizeChangedListener p0) {
    }

    public void setAspectRatio(int p0) {
        this.mAspectRatio = p0;
    }

    public void setVideoPath(String p0) {
        this.mVideoPath = p0;
    }

    public void setMonitorData(Object p0) {
        this.mMonitorData = p0;
    }
}
