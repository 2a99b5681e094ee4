/*
 * The platform player exists only while the target is realized and a path or URI is set, and it is
 * rebuilt and prepared asynchronously each time that source changes. Once prepared, it starts or
 * pauses to follow the play target. Each platform listener first checks that the reporting player
 * is still the current one, so events from a replaced player are ignored. All state moves go
 * through setState, which reports only real changes. When the creating thread has no looper,
 * progress runs on the main looper instead.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.logging.Log;

/**
 * A player over android.media.MediaPlayer driven by targets: it plays while it is both realized
 * and asked to play, and prepares again whenever the source changes. Progress is reported every
 * 40 ms while playing, on the thread that created the player.
 */
public class SimpleMediaPlayer extends MediaPlayer2 implements com.taobao.tixel.android.media.SimpleMediaPlayer {
    private static final String TAG = "SimpleMediaPlayer";
    private static final long PROGRESS_INTERVAL_MS = 40;

    private final Handler handler;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private boolean mLoop;
    private boolean mMute;
    private float mVolume = 1f;
    private int mPriority;
    private String mSource;
    private Context mSourceContext;
    private Uri mSourceUri;
    private Surface mSurface;
    private boolean mTargetPlaying;
    private boolean mTargetRealized;
    private SeekingTimeEditor mTimeEditor;
    private boolean mVideoMode;

    /**
     * Reposts itself only while playing, so a pause or release ends the loop at its next run;
     * release also removes any pending post.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (null != player && STATE_PLAYING == state) {
                dispatchProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public SimpleMediaPlayer() {
        // Creating a Handler on a thread without a looper throws, so the main looper is used then.
        Looper looper = Looper.myLooper();
        handler = new Handler(null != looper ? looper : Looper.getMainLooper());
    }

    public void setVideoMode(boolean videoMode) {
        this.mVideoMode = videoMode;
    }

    /**
     * Settings are kept in fields so reopen can apply them to each new player; the current player,
     * if any, gets them at once.
     */
    public void setLoop(boolean loop) {
        this.mLoop = loop;
        if (null != player) {
            player.setLooping(loop);
        }
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    @Override
    public void setSource(String path) {
        this.mSource = path;
        // Clearing the URI form makes reopen use the path; the URI setter clears the path the same
        // way.
        this.mSourceContext = null;
        this.mSourceUri = null;
        reopen();
    }

    public void setSource(Context context, Uri uri) {
        this.mSource = null;
        this.mSourceContext = context;
        this.mSourceUri = uri;
        reopen();
    }

    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.mTimeEditor = timeEditor;
    }

    /**
     * Kept for the next reopen, which attaches it only in video mode.
     */
    public void setSurface(Surface surface) {
        this.mSurface = surface;
        if (null != player) {
            player.setSurface(surface);
        }
    }

    public void setVolume(float volume) {
        this.mVolume = volume;
        applyVolume();
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (null != player) {
            // Mute takes precedence over volume: muted gives 0 on both channels, otherwise the
            // stored volume, e.g. 0.5 unmuted gives 0.5 left and right.
            float v = mMute ? 0f : mVolume;
            player.setVolume(v, v);
        }
    }

    /**
     * Realizing opens only when no player exists, so repeated true calls keep the current
     * playback; false releases it and returns the state to idle.
     */
    public void setTargetRealized(boolean realized) {
        this.mTargetRealized = realized;
        if (realized) {
            if (null == player) {
                reopen();
            }
        } else {
            release();
        }
    }

    @Override
    public void setTargetPlaying(boolean playing) {
        // The target is stored even before preparation; the prepared listener calls update later
        // to honour it.
        this.mTargetPlaying = playing;
        update();
    }

    public boolean isTargetPlaying() {
        return mTargetPlaying;
    }

    @Override
    public boolean isPlaying() {
        return STATE_PLAYING == state;
    }

    public boolean isCompleted() {
        return STATE_COMPLETED == state;
    }

    @Override
    public int getVideoWidth() {
        return null != player ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return null != player ? player.getVideoHeight() : 0;
    }

    /**
     * @return false when the player can't seek in its current state.
     */
    @Override
    public boolean seekTo(int msec) {
        // Idle covers both no player and not yet prepared, and error means the platform player is
        // unusable; seeks go through only when prepared, playing, paused or completed.
        if (null != player && STATE_IDLE != state && STATE_ERROR != state) {
            player.seekTo(msec);
            return true;
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        return null != player && STATE_IDLE != state && STATE_ERROR != state ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return null != player && STATE_IDLE != state && STATE_ERROR != state ? player.getDuration() : 0;
    }

    @Override
    public void close() {
        // Clearing the realized flag first means a later source change stops early in reopen
        // instead of opening a new player.
        mTargetRealized = false;
        release();
    }

    private void reopen() {
        // The previous player is released first, so at most one platform player is alive and the
        // state is idle before the new one opens.
        release();
        if (!mTargetRealized || (null == mSource && null == mSourceUri)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // Assigned before the listeners are set, because each listener compares its player with
        // this field.
        player = mp;
        try {
            if (null != mSource) {
                mp.setDataSource(mSource);
            } else {
                mp.setDataSource(mSourceContext, mSourceUri);
            }
            mp.setLooping(mLoop);
            if (mVideoMode && null != mSurface) {
                mp.setSurface(mSurface);
            }
            mp.setOnPreparedListener(p -> {
                if (p == player) {
                    setState(STATE_PREPARED);
                    // Volume and play target are applied only now, because update returns early
                    // while the state is still idle.
                    applyVolume();
                    update();
                }
            });
            mp.setOnCompletionListener(p -> {
                if (p == player) {
                    setState(STATE_COMPLETED);
                    dispatchCompletion();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (p == player) {
                    setState(STATE_ERROR);
                    dispatchError(what, extra);
                }
                // Returning true marks the error as handled, so the platform does not go on to
                // call the completion listener.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "failed to open " + mSource, e);
            setState(STATE_ERROR);
        }
    }

    private void update() {
        // Nothing can be started or paused before preparation or after an error.
        if (null == player || STATE_IDLE == state || STATE_ERROR == state) {
            return;
        }
        // Starts from prepared, paused or completed; every start posts the progress task again,
        // since the task stops itself once playing ends.
        if (mTargetPlaying && STATE_PLAYING != state) {
            player.start();
            setState(STATE_PLAYING);
            handler.post(progressTask);
        } else if (!mTargetPlaying && STATE_PLAYING == state) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * Setting the current state again reports nothing, so listeners see only real transitions.
     */
    private void setState(int newState) {
        int old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        dispatchStateChanged(old, newState);
    }

    /**
     * The field is cleared before releasing, so late events from the old player fail the p ==
     * player check; idle is reported only if a player existed.
     */
    private void release() {
        handler.removeCallbacks(progressTask);
        if (null != player) {
            MediaPlayer mp = player;
            player = null;
            mp.release();
            setState(STATE_IDLE);
        }
    }
}
