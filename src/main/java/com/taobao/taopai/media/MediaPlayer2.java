/*
 * Base for players that keeps at most one callback of each of four kinds: completion, progress,
 * state change and error. Subclasses report events through the dispatch methods, which call the
 * matching callback if one is set and do nothing otherwise. The query, seek and target methods
 * return inert defaults (0, false or no action) that a subclass overrides where it supports them.
 * States are plain int codes, handed to the state-change callback as the old and the new value.
 */
package com.taobao.taopai.media;

/**
 * A player that reports its progress, its state changes and its completion to callbacks.
 */
public abstract class MediaPlayer2 {
    /**
     * State codes passed as oldState and newState; each subclass keeps its own current value.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    public interface OnCompletionCallback {
        void onCompletion(MediaPlayer2 mp);
    }

    public interface OnProgressCallback {
        void onProgress(MediaPlayer2 mp, int msec);
    }

    public interface OnStateChangedCallback {
        void onStateChanged(MediaPlayer2 mp, int oldState, int newState);
    }

    public interface OnErrorCallback {
        void onError(MediaPlayer2 mp, int what, int extra, Throwable error);
    }

    protected OnCompletionCallback onCompletionCallback;
    protected OnProgressCallback onProgressCallback;
    protected OnStateChangedCallback onStateChangedCallback;
    protected OnErrorCallback onErrorCallback;

    public void setOnCompletionCallback(OnCompletionCallback callback) {
        this.onCompletionCallback = callback;
    }

    public void setOnProgressCallback(OnProgressCallback callback) {
        this.onProgressCallback = callback;
    }

    public void setOnStateChangedCallback(OnStateChangedCallback callback) {
        this.onStateChangedCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        this.onErrorCallback = callback;
    }

    public abstract boolean isPlaying();

    /** 0 for a player without video (e.g. the audio player). */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Default for a player that takes no play target, consistent with setTargetPlaying doing
     * nothing here.
     */
    public boolean isTargetPlaying() {
        return false;
    }

    /**
     * Default is no seeking: callers get false and the position stays where it is.
     */
    public boolean seekTo(int msec) {
        return false;
    }

    public void setTargetRealized(boolean value) {
    }

    public void setTargetPlaying(boolean value) {
    }

    /**
     * With no callback set, the event is dropped.
     */
    public void dispatchProgress(int msec) {
        if (null != onProgressCallback) {
            onProgressCallback.onProgress(this, msec);
        }
    }

    public void dispatchStateChanged(int oldState, int newState) {
        if (null != onStateChangedCallback) {
            onStateChangedCallback.onStateChanged(this, oldState, newState);
        }
    }

    public void dispatchCompletion() {
        if (null != onCompletionCallback) {
            onCompletionCallback.onCompletion(this);
        }
    }

    /**
     * Reports an error without a cause by forwarding null as the Throwable.
     */
    public void dispatchError(int what, int extra) {
        dispatchError(what, extra, null);
    }

    public void dispatchError(int what, int extra, Throwable error) {
        if (null != onErrorCallback) {
            onErrorCallback.onError(this, what, extra, error);
        }
    }
}
