/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): the player a session hands
 * out for music and clips.
 */
package com.taobao.tixel.android.media;

public interface SimpleMediaPlayer {
    void setSource(String path);

    void setTargetPlaying(boolean playing);

    boolean isPlaying();

    boolean seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void close();
}
