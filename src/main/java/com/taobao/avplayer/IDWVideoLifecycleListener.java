package com.taobao.avplayer;

/**
 * Hears the life of a player instance: start, pause and play, prepared, completion and errors
 * (with the player and the platform's what/extra codes), screen mode, close, progress and seeks.
 */
public interface IDWVideoLifecycleListener {
    void onVideoStart();

    void onVideoPause(boolean autoPause);

    void onVideoPlay();

    void onVideoPrepared(Object player);

    void onVideoComplete();

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoClose();

    void onVideoProgressChanged(int currentPosition, int totalProgress, int percentage);

    void onVideoSeekTo(int currentPosition);
}
