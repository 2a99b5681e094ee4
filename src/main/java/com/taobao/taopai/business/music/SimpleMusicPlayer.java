/*
 * Plays one audio path at a time through a single MediaPlayer and reports the position to an
 * IAudioPlayListener. playAudio either resumes a prepared player on the same path or replaces it
 * with a new one prepared asynchronously. The prepared flag blocks most controls until onPrepared
 * sets it. Calls made before that are deferred: seekTo stores seekMs, start sets autoStart, and
 * onPrepared applies both. While playing, a self-rescheduling Handler message polls the position
 * every 16 ms and passes it to the listener.
 */
package com.taobao.taopai.business.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;

import java.io.IOException;

public class SimpleMusicPlayer implements Handler.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener {
    private static final int WHAT_MUSIC_PROGRESS = 0;
    private static final int PROGRESS_INTERVAL = 16;
    private static final String TAG = "SimpleMusicPlayer";
    private IAudioPlayListener audioPlayListener;
    private MediaPlayer mediaPlayer;
    private String mPath;
    private boolean looping;
    private boolean prepared = false;
    private int seekMs;
    private boolean autoStart = true;
    private Handler mHandler;

    /**
     * new Handler(this) binds to the current thread's Looper, so the player must be built on a
     * thread that has one, and polling callbacks run there.
     */
    public SimpleMusicPlayer(IAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
        this.mHandler = new Handler(this);
    }

    private void dispatchProgress() {
        dispatchProgress(getCurrentPosition());
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Rounds to whole seconds with a floor of 1: 1,499 ms gives 1, 1,500 ms gives 2, and an
     * unprepared player gives 1.
     */
    public long getDurationS() {
        return Math.max(1, Math.round(getDuration() / 1000.0));
    }

    /**
     * Reschedules before dispatching, so polling lasts only while playing; the first tick that
     * finds the player paused or stopped sends nothing and ends the loop. Returning false lets the
     * plain Handler's empty handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_MUSIC_PROGRESS && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(WHAT_MUSIC_PROGRESS, PROGRESS_INTERVAL);
            dispatchProgress();
        }
        return false;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Returning false marks the error as unhandled, so MediaPlayer then calls the empty
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare callback that arrives after release() has cleared the player.
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(0);
        }

        // A deferred seek is applied once and then cleared.
        if (seekMs != 0) {
            mediaPlayer.seekTo(seekMs);
            seekMs = 0;
        }
        // autoStart starts true and only setAutoStart clears it, so by default playback begins
        // once the player is prepared; the handler is recreated if release() dropped it.
        if (autoStart) {
            mediaPlayer.start();
            if (mHandler == null) {
                mHandler = new Handler(this);
            }
            if (!mHandler.hasMessages(WHAT_MUSIC_PROGRESS)) {
                mHandler.sendEmptyMessageDelayed(WHAT_MUSIC_PROGRESS, PROGRESS_INTERVAL);
            }
        }
        mediaPlayer.setLooping(looping);
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public void playAudio(final String path, boolean looping) {
        try {
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "mediaPlayer playAudio path = " + path);
                return;
            }
            this.looping = looping;
            // Same path with a prepared player resumes without reloading.
            if (mediaPlayer != null && prepared && TextUtils.equals(path, mPath)) {
                Log.e(TAG, "mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
                mediaPlayer.start();
                mediaPlayer.setLooping(looping);
            } else {
                // After reset() or stop() prepared is false, so even the same path comes here and
                // a new player is built.
                mPath = path;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                // the new player is not prepared until onPrepared is called
                prepared = false;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            // If setDataSource throws, the new player is released and the path is forgotten.
            Log.e(TAG, "playAudio", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mPath = null;
        }
    }

    /**
     * Also drops pending progress messages and the handler, which start() or onPrepared recreate;
     * audioReleased is sent only if a player existed.
     */
    public void release() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.reset();
        mediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased(0);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mediaPlayer = null;
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    /**
     * A pending seek waits in seekMs for onPrepared, but a pending seek to 0 looks the same as
     * none and is skipped there.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }else{
            this.seekMs = msec;
        }
    }

    /**
     * Unlike setSpeed, this also runs on an unprepared player and catches any exception from the
     * change; below API 23 it does nothing.
     */
    public void setPlaybackSpeed(float speed) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer != null) {
                    PlaybackParams params = mediaPlayer.getPlaybackParams();
                    params.setSpeed(speed);
                    mediaPlayer.setPlaybackParams(params);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setPlaybackSpeed", e);
        }
    }

    public void setSpeed(float speed) {
        if (mediaPlayer != null && prepared) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
            }
        }
    }

    /**
     * When unprepared, this only sets autoStart, and the poll scheduled below finds nothing
     * playing and stops; onPrepared later starts playback and schedules polling again.
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }else{
            autoStart = true;
        }
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        if (!mHandler.hasMessages(WHAT_MUSIC_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(WHAT_MUSIC_PROGRESS, PROGRESS_INTERVAL);
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    /**
     * Scales milliseconds by 1000, so 2,500 ms is sent as 2,500,000, which fits an int only up to
     * 2,147,483 ms. Every listener call here passes id 0.
     */
    private void dispatchProgress(int progress) {
        progress *= 1000;
        if (audioPlayListener != null) {
            audioPlayListener.audioProgress(0, progress);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Returns null before the first playAudio, after release(), or after a failed load.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
