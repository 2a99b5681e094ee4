/*
 * Forwards each call unchanged to a single DWHighPerformanceVideoVC built in the constructor from
 * the context and the needTBLive flag. It adds no state or checks of its own. View, source,
 * lifecycle listener and playback all belong to that delegate, and one controller wraps the same
 * delegate for its whole life.
 */
package com.taobao.avplayer;

import android.view.View;

import com.taobao.avplayer.player.BaseVideoView;

/** Drives one video view for a player page: its source, playback, sound and lifecycle. */
public class DWVideoViewController {
    /**
     * Final, so after destroy the controller keeps forwarding to the same delegate.
     */
    private final DWHighPerformanceVideoVC mVideo;

    public DWVideoViewController(DWContext context, boolean needTBLive) {
        this.mVideo = new DWHighPerformanceVideoVC(context, needTBLive);
    }

    public void mute(boolean mute) {
        mVideo.mute(mute);
    }

    public View getView() {
        return mVideo.getView();
    }

    public BaseVideoView getBaseVideoView() {
        return mVideo.getBaseVideoView();
    }

    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        mVideo.registerIVideoLifecycleListener(listener);
    }

    public void setVideoSource(String videoUrl, boolean isRateAuto) {
        mVideo.setVideoSource(videoUrl, isRateAuto);
    }

    public void startVideoInner() {
        mVideo.startVideoInner();
    }

    public void destroy() {
        mVideo.destroy();
    }

    public void pauseVideo() {
        mVideo.pauseVideo();
    }

    public void playVideo() {
        mVideo.playVideo();
    }
}
