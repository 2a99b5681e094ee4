/*
 * Lets any number of listeners follow one player. The constructor installs a single state,
 * completion and progress callback on the player, and each one forwards its event to every
 * listener in its list, in the order they were added. The lists are copy-on-write, so listeners
 * may be added or removed from other threads or from inside a callback; an event in progress still
 * sees the list as it was when it began. With a null player nothing is installed, so registered
 * listeners are never called.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a compositing player so that several listeners can follow its state, completion and
 * progress: the wrapper is the player's one callback of each kind and hands each event on.
 */
public class CompositingPlayerWrap {
    private final CompositingPlayer player;
    /**
     * Each list holds a given listener at most once, judged by equals, and never holds null.
     */
    private final CopyOnWriteArrayList<MediaPlayer2.OnStateChangedCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MediaPlayer2.OnCompletionCallback> completionCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MediaPlayer2.OnProgressCallback> progressCallbacks = new CopyOnWriteArrayList<>();

    public CompositingPlayerWrap(CompositingPlayer player) {
        this.player = player;
        if (player != null) {
            player.setOnStateChangedCallback((mp, oldState, newState) -> {
                for (MediaPlayer2.OnStateChangedCallback callback : stateCallbacks) {
                    callback.onStateChanged(mp, oldState, newState);
                }
            });
            player.setOnCompletionCallback(mp -> {
                for (MediaPlayer2.OnCompletionCallback callback : completionCallbacks) {
                    callback.onCompletion(mp);
                }
            });
            player.setOnProgressCallback((mp, msec) -> {
                for (MediaPlayer2.OnProgressCallback callback : progressCallbacks) {
                    callback.onProgress(mp, msec);
                }
            });
        }
    }

    public CompositingPlayer getPlayer() {
        return player;
    }

    public void addOnStateChangedCallback(MediaPlayer2.OnStateChangedCallback callback) {
        if (callback != null) {
            // addIfAbsent compares with equals, so a callback equal to one already listed is
            // ignored and the earlier one stays. Adding the same object twice therefore registers
            // it once.
            stateCallbacks.addIfAbsent(callback);
        }
    }

    public void removeOnStateChangedCallback(MediaPlayer2.OnStateChangedCallback callback) {
        // Removing a callback that is not listed, or null, leaves the list unchanged.
        stateCallbacks.remove(callback);
    }

    public void addOnCompletionCallback(MediaPlayer2.OnCompletionCallback callback) {
        if (callback != null) {
            completionCallbacks.addIfAbsent(callback);
        }
    }

    public void removeOnCompletionCallback(MediaPlayer2.OnCompletionCallback callback) {
        completionCallbacks.remove(callback);
    }

    public void addOnProgressCallback(MediaPlayer2.OnProgressCallback callback) {
        if (callback != null) {
            progressCallbacks.addIfAbsent(callback);
        }
    }

    public void removeOnProgressCallback(MediaPlayer2.OnProgressCallback callback) {
        progressCallbacks.remove(callback);
    }
}
