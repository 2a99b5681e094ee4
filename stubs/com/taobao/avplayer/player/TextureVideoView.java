/*
 * Stand-in for the video player (com.taobao.avplayer.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.player;

import android.view.View;

public class TextureVideoView {
    private int mLastPosition;
    private boolean mLooping;
    private Object mSurfaceTextureListener;
    private float mSysVolume;
    private String mVideoPath;
    private Object mVolume;

    public TextureVideoView(Object p0, boolean p1) {
    }

    public TextureVideoView(Object p0, boolean p1, Object p2) {
    }

    public boolean getVideoState() {
        return false;
    }

    public Object setSurfaceTextureListener(Object p0) {
        this.mSurfaceTextureListener = p0;
        return null;
    }

    public void setLooping(boolean p0) {
        this.mLooping = p0;
    }

    public void asyncPrepare() {
    }

    public void closeVideo() {
    }

    public void destroy() {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getSurfaceHeight() {
        return 0;
    }

    public int getSurfaceWidth() {
        return 0;
    }

    public float getSysVolume() {
        return mSysVolume;
    }

    public boolean isRecycled() {
        return false;
    }

    public int getStatebfRelease() {
        return 0;
    }

    public void instantSeekTo(int p0) {
    }

    public void setVolume(Object p0) {
        this.mVolume = p0;
    }

    public void pauseVideo(boolean p0) {
    }

    public void playVideo() {
    }

    public void prepareToFirstFrame() {
    }

    public void registerIVideoLifecycleListener(Object p0) {
    }

    public void startVideo() {
    }

    public void seekTo(int p0) {
    }

    public void setSysVolume(float p0) {
        this.mSysVolume = p0;
    }

    public void setVideoPath(String p0) {
        this.mVideoPath = p0;
    }

    public void setLastPosition(int p0) {
        this.mLastPosition = p0;
    }

    public boolean isHitCache() {
        return false;
    }

    public boolean isUseCache() {
        return false;
    }

    public View getView() {
        return null;
    }

    public void registerIDWVideoLayerListener(Object p0) {
    }

    public void registerIVideoLoopCompleteListener(Object p0) {
    }

    public void registerIVideoPreCompleteListener(Object p0) {
    }
}
