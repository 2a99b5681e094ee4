package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListener;

/**
 * Player operations that UI controller adapters call on the video view they decorate.
 */
public interface IVideoPlayerControl {
    void addVideoStateListener(VideoStateListener listener);

    void removeVideoStateListener(VideoStateListener listener);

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

    float getSpeed();

    void setLoopPlay(boolean loopPlay);

    boolean isLoading();

    boolean isMute();

    /**
     * Width divided by height. The cover adapter treats values ≤ 0 as unknown and skips resizing.
     */
    float getAspectRatio();

    String getToken();

    String getVideoId();

    int getVideoWidth();

    int getVideoHeight();

    void setVideoAspectRatio(VideoAspectRatio videoAspectRatio);

    void setOutStartTime(long startTime);

    void requestGlobalMuteState(boolean requestMuteState);
}
