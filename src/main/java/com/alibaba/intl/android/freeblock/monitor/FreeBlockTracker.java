/*
 * Builds a string parameter map for each kind of FreeBlock failure and passes it to whichever
 * IFbMonitor ConfigCenter holds at the moment of the call. The monitor is looked up afresh on each
 * track, so one set later takes effect at once.
 */
package com.alibaba.intl.android.freeblock.monitor;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;

import java.util.HashMap;

/**
 * Sends the failures of the FreeBlock module to the monitor set in ConfigCenter; nothing is sent
 * while none is set.
 */
public final class FreeBlockTracker {

    private FreeBlockTracker() {
    }

    public static void track(String eventName, HashMap<String, String> params) {
        IFbMonitor monitor = ConfigCenter.getInstance().getMonitor();
        if (monitor != null) {
            // A null map is replaced by an empty one, so monitors never receive null params;
            // trackDecodeFailed depends on this.
            monitor.track(eventName, params != null ? params : new HashMap<String, String>());
        }
    }

    public static void trackCreateViewFailed(String templateName, String reason) {
        HashMap<String, String> params = new HashMap<>();
        // A null template name or reason is kept as a null value, which HashMap accepts.
        params.put("templateName", templateName);
        params.put("reason", reason);
        track("FreeBlockCreateViewFailed", params);
    }

    public static void trackDownloadFailed(String templateName, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("templateName", templateName);
        params.put("reason", reason);
        track("FreeBlockDownloadFailed", params);
    }

    public static void trackDXDownloadFailed(String url, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("reason", reason);
        track("FreeBlockDXDownloadFailed", params);
    }

    public static void trackDecodeFailed() {
        track("FreeBlockDecodeFailed", null);
    }
}
