package com.alibaba.icbu.openatm.track.event;

import android.util.Log;

/**
 * Page views of the IM screens; written to the log.
 */
public final class PageTracker {
    private PageTracker() {
    }

    public static void track(String page) {
        Log.d("AtmTrack", "page view " + page);
    }
}
