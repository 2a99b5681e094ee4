package com.alibaba.sdk.android.mediaplayer.videoview;

import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;

/** Writes the player events that the monitors don't count to the log, tagged with the view. */
final class MonitorEventDispatcher {
    private static final String TAG = "MonitorEventDispatcher.AliSourcingMedia";

    private MonitorEventDispatcher() {
    }

    static void onCompletion(DoveVideoView view) {
        DoveLogUtil.logD(TAG, "completion view=" + view);
    }

    static void onLoopCompletion(DoveVideoView view) {
        DoveLogUtil.logD(TAG, "loop completion view=" + view);
    }

    static void onLoadingChanged(DoveVideoView view, boolean isLoading) {
        DoveLogUtil.logD(TAG, "loading=" + isLoading + " view=" + view);
    }
}
