/*
 * Declares hooks that record playback lifecycle and user actions. MediaVideoView calls every hook
 * except monitorLoopCompletion.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

public interface MonitorListener {

    /**
     * MediaVideoView passes MediaPlayer's numeric what and extra codes as these strings.
     */
    void monitorError(String errorCode, String errorMsg);

    void monitorCompletion();

    void monitorLoopCompletion();

    void monitorLoadingChanged(boolean isLoading);

    void monitorRenderFirstFrame();

    void monitorInit();

    void monitorRelease();

    void monitorPause();

    void monitorStart();

    void monitorStop();
}
