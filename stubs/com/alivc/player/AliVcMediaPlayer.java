/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;
import com.alivc.player.MediaPlayer.MediaPlayerCompletedListener;
import com.alivc.player.MediaPlayer.MediaPlayerErrorListener;
import com.alivc.player.MediaPlayer.MediaPlayerStopedListener;

public class AliVcMediaPlayer {
    private Object mBufferingUpdateListener;
    private MediaPlayerCompletedListener mCompletedListener;
    private int mDefaultDecoder;
    private MediaPlayerErrorListener mErrorListener;
    private Object mInfoListener;
    private Object mPreparedListener;
    private Object mSeekCompleteListener;
    private MediaPlayerStopedListener mStopedListener;
    private SurfaceView mSurfaceView;
    private Object mVideoSizeChangeListener;
    private Surface mVideoSurface;

    public AliVcMediaPlayer(Context p0, SurfaceView p1) {
    }

    public void setSurfaceView(SurfaceView p0) {
        this.mSurfaceView = p0;
    }

    public void setVideoSurface(Surface p0) {
        this.mVideoSurface = p0;
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
    }

    public static void init(Context p0, String p1, AccessKeyCallback p2) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public Object getDuration() {
        return null;
    }

    public void seekTo(int p0) {
    }

    public void setStopedListener(MediaPlayerStopedListener p0) {
        this.mStopedListener = p0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void play() {
    }

    public Object setPreparedListener(Object p0) {
        this.mPreparedListener = p0;
        return null;
    }

    public Object setInfoListener(Object p0) {
        this.mInfoListener = p0;
        return null;
    }

    public Object setSeekCompleteListener(Object p0) {
        this.mSeekCompleteListener = p0;
        return null;
    }

    public void setErrorListener(MediaPlayerErrorListener p0) {
        this.mErrorListener = p0;
    }

    public void setCompletedListener(MediaPlayerCompletedListener p0) {
        this.mCompletedListener = p0;
    }

    public void setDefaultDecoder(int p0) {
        this.mDefaultDecoder = p0;
    }

    public Object setVideoSizeChangeListener(Object p0) {
        this.mVideoSizeChangeListener = p0;
        return null;
    }

    public void disableNativeLog() {
    }

    public void prepareAndPlay(String p0) {
    }

    public void prepareToPlay(String p0) {
    }

    public void stop() {
    }

    public void setBufferingUpdateListener(Object p0) {
        this.mBufferingUpdateListener = p0;
    }

    public void pause() {
    }

    public void reset() {
    }
}
