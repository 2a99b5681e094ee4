/*
 * Stand-in for the AliVC media player SDK (com.alivc.player): the player, handed on to
 * android.media.MediaPlayer. Calls and callbacks follow the SDK's names; info code 3 is the first
 * rendered frame, as on the platform player.
 */
package com.alivc.player;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.alivc.player.MediaPlayer.MediaPlayerBufferingUpdateListener;
import com.alivc.player.MediaPlayer.MediaPlayerCompletedListener;
import com.alivc.player.MediaPlayer.MediaPlayerErrorListener;
import com.alivc.player.MediaPlayer.MediaPlayerInfoListener;
import com.alivc.player.MediaPlayer.MediaPlayerPreparedListener;
import com.alivc.player.MediaPlayer.MediaPlayerSeekCompleteListener;
import com.alivc.player.MediaPlayer.MediaPlayerStopedListener;
import com.alivc.player.MediaPlayer.MediaPlayerVideoSizeChangeListener;

/**
 * Plays a URL through a platform android.media.MediaPlayer: each prepareAndPlay or prepareToPlay
 * releases any current player, builds a new one with the stored surface and prepares it
 * asynchronously, and each platform callback goes to whichever listener is set when it fires. Only
 * the newest player's prepared event counts; it marks the player prepared, applies the stored
 * scaling mode, tells the prepared listener and starts playback if play was asked before or with
 * the prepare. Until then, position and duration read 0, seek, pause and scaling changes are
 * ignored, and play only marks playback as wanted. A failure while setting up reports error 504
 * with extra 0 to the error listener. stop releases the player and tells the stopped listener,
 * while reset keeps the player but clears its prepared state.
 */
public class AliVcMediaPlayer {

    private static final String TAG = "AliVcMediaPlayer";

    private VideoAdjust mVA;
    private SurfaceView mSurfaceView;
    private Surface mVideoSurface;
    private android.media.MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mDefaultDecoder;
    private MediaPlayer.VideoScalingMode mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    private MediaPlayerBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayerErrorListener mErrorListener;
    private MediaPlayerInfoListener mInfoListener;
    private MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayerStopedListener mStopedListener;
    private MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.mVA = new VideoAdjust(context);
        this.mSurfaceView = surfaceView;
    }

    public static void init(Context context, String businessId, AccessKeyCallback callback) {
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public void setVideoSurface(Surface surface) {
        this.mVideoSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void setSurfaceChanged() {
        if (mPlayer != null && mVideoSurface != null) {
            mPlayer.setSurface(mVideoSurface);
        }
    }

    public void releaseVideoSurface() {
        mVideoSurface = null;
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        this.mScalingMode = mode;
        if (mPlayer != null && mPrepared) {
            mPlayer.setVideoScalingMode(mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void play() {
        if (mPlayer == null) {
            return;
        }
        if (mPrepared) {
            mPlayer.start();
        } else {
            mPlayWhenPrepared = true;
        }
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void prepareAndPlay(String url) {
        prepare(url, true);
    }

    public void prepareToPlay(String url) {
        prepare(url, false);
    }

    private void prepare(String url, boolean play) {
        releasePlayer();
        mPlayWhenPrepared = play;
        final android.media.MediaPlayer player = new android.media.MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(url);
            if (mVideoSurface != null) {
                player.setSurface(mVideoSurface);
            }
            player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    if (mp != mPlayer) {
                        return;
                    }
                    mPrepared = true;
                    setVideoScalingMode(mScalingMode);
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared();
                    }
                    if (mPlayWhenPrepared) {
                        mp.start();
                    }
                }
            });
            player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(what, extra);
                    }
                    return true;
                }
            });
            player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(android.media.MediaPlayer mp) {
                    if (mSeekCompleteListener != null) {
                        mSeekCompleteListener.onSeekCompleted();
                    }
                }
            });
            player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(what, extra);
                    }
                    return true;
                }
            });
            player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    if (mCompletedListener != null) {
                        mCompletedListener.onCompleted();
                    }
                }
            });
            player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                    if (mVideoSizeChangeListener != null) {
                        mVideoSizeChangeListener.onVideoSizeChange(width, height);
                    }
                }
            });
            player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdateListener(percent);
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "prepare failed: " + url, e);
            if (mErrorListener != null) {
                mErrorListener.onError(504, 0);
            }
        }
    }

    public void stop() {
        releasePlayer();
        if (mStopedListener != null) {
            mStopedListener.onStopped();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
            mPrepared = false;
        }
    }

    private void releasePlayer() {
        android.media.MediaPlayer player = mPlayer;
        mPlayer = null;
        mPrepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
        }
    }

    public void setDefaultDecoder(int decoder) {
        this.mDefaultDecoder = decoder;
    }

    public void disableNativeLog() {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.mPreparedListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        this.mInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.mSeekCompleteListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.mCompletedListener = listener;
    }

    public void setStopedListener(MediaPlayerStopedListener listener) {
        this.mStopedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        this.mVideoSizeChangeListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        this.mBufferingUpdateListener = listener;
    }
}
