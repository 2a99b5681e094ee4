package com.taobao.avplayer;

/** Told of each step of a video's life: prepared, started, paused, sought, ended, failed. */
public interface IDWVideoLifecycleListener2 {
    void onVideoStart();

    void onVideoPause(boolean isComplete);

    void onVideoPlay();

    void onVideoSeekTo(int currentPosition);

    void onVideoScreenChanged(DWVideoScreenType screenType);

    void onVideoPrepared(Object player);

    void onVideoComplete();

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, long what, long currentPosition, long duration, Object object);

    void onVideoProgressChanged(int currentPosition, int duration, int percent);

    void onVideoClose();
}
