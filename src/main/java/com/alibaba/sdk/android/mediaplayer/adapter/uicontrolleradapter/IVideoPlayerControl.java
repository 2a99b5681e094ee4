/*
 * Contract for the player that UI adapters drive: playback, volume, speed, looping, seeking and
 * the video's size and aspect ratio. Default methods are no-ops or fixed values, so
 * implementations may skip the remove-listener, speed, token, start-time and global-mute features.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListener;

public interface IVideoPlayerControl {
    void addVideoStateListener(VideoStateListener listener);

    default void removeVideoStateListener(VideoStateListener listener) {
    }

    void setMute(boolean mute);

    void setVolume(float volume);

    float getVolume();

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void seek(float time);

    void seek(long time);

    boolean isPlaying();

    void setSpeed(float speed);

    /** 1.0 for a control that can't change speed. */
    default float getSpeed() {
        return 1.0f;
    }

    void setLoopPlay(boolean loopPlay);

    boolean isLoading();

    boolean isMute();

    /**
     * Width divided by height. The cover adapter treats a value of 0 or less as unknown and leaves
     * the cover size unchanged.
     */
    float getAspectRatio();

    /** Null when the control has no play token. */
    default String getToken() {
        return null;
    }

    String getVideoId();

    int getVideoWidth();

    int getVideoHeight();

    void setVideoAspectRatio(VideoAspectRatio videoAspectRatio);

    default void setOutStartTime(long startTime) {
    }

    default void requestGlobalMuteState(boolean requestMuteState) {
    }
}
