/*
 * Declares the controls that DWContext.getVideo() hands out. They cover playback steps, position
 * and duration queries, volume, screen size and mode, hit testing, and registration of four kinds
 * of listener.
 */
package com.taobao.avplayer;

import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.List;

/** One video of a player instance: its playback, volume, screen and listeners. */
public interface IDWVideo {
    void asyncPrepareVideo();

    void closeVideo();

    int getCurrentPosition();

    int getDuration();

    int getSurfaceHeight();

    int getSurfaceWidth();

    float getSysVolume();

    int getVideoState();

    int getVideoState2();

    void instantSeekTo(int value);

    void pauseVideo();

    void playVideo();

    void prepareToFirstFrame();

    void refreshScreen();

    void retryVideo();

    void seekTo(int position);

    void setSysVolume(float value);

    void setVolume(float volume);

    void startVideo();

    void toggleScreen();

    void setVideoLoop(boolean loop);

    void setFov(float fovx, float fovy, float fovBase);

    List<HitTestResult> hitTest(List<HitTestRequest> requests);

    void registerIDWVideoLayerListener(IDWVideoLayerListener layerListener);

    /**
     * Takes IDWVideoLifecycleListener2, not the IDWVideoLifecycleListener that DWInstance reports
     * to.
     */
    void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 videoLifecycleListener);

    void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopCompleteListener);

    void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener preCompleteListener);
}
