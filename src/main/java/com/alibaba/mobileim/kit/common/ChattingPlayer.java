package com.alibaba.mobileim.kit.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time from a local file, on the speaker or, in earpiece mode, on the
 * voice-call stream. play() stops whatever played before.
 */
public class ChattingPlayer {
    public static final int EAR_MODE_AUDIO_STREAM_TYPE = 1;
    public static final int UNKNOWN_AUDIO_STREAM_TYPE = 2;
    private int mAudioStreamType = UNKNOWN_AUDIO_STREAM_TYPE;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer mMediaPlayer;

    /** Milliseconds played of the current message; 0 when nothing is loaded. */
    public int getPlayTime() {
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Starts playing the file at path once it is prepared; the duration is the one the message
     * gives, in seconds, and is not needed to play it.
     */
    public void play(String path, int duration) {
        recycle();
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(mAudioStreamType == EAR_MODE_AUDIO_STREAM_TYPE
                ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        try {
            player.setDataSource(path);
            mMediaPlayer = player;
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            player.release();
            mMediaPlayer = null;
        }
    }

    /** Stops and releases the current player. */
    public void recycle() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setAudioStreamType(int audioStreamType) {
        mAudioStreamType = audioStreamType;
    }

    /** On a call-like audio path (earpiece, speaker off) when inCallMode, else back to normal. */
    public void setInCallMode(Activity activity, boolean inCallMode) {
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(inCallMode ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(!inCallMode);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
