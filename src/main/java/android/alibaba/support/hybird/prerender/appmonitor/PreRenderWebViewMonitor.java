/*
 * Sends one custom event to the app's monitor for each tracked moment of a pre-rendered web view.
 */
package android.alibaba.support.hybird.prerender.appmonitor;

import android.alibaba.track.base.MonitorTrackInterface;

/**
 * Sends the tracked moments of pre-rendered web views to the monitor.
 */
public final class PreRenderWebViewMonitor {

    private static final String EVENT_ID = "HybridPreRenderWebView";

    private PreRenderWebViewMonitor() {
    }

    public static void sendRenderTrack(PreRenderWebViewTrackInfo info) {
        // Null info is dropped, and so is a report made while no monitor instance exists.
        if (info == null) {
            return;
        }
        MonitorTrackInterface monitor = MonitorTrackInterface.getInstance();
        if (monitor != null) {
            // Every report goes under the same event id, told apart by the status field in the
            // map.
            monitor.sendCustomEvent(EVENT_ID, info.toTrackMap());
        }
    }
}
