/*
 * Accumulates the time spent between onPageInactive and the following onPageActive. Only closed
 * intervals are counted, and repeated onPageInactive calls keep only the latest start.
 */
package com.alibaba.intl.android.metapage.performance;

import android.os.SystemClock;

public class PageInactiveTimeHandler implements PageLifecycleListener {

    private long pageInactiveTotalTime = 0;
    private long onPageInactiveStartTime = -1;

    @Override
    public void onPageActive() {
        long onPageActiveStartTime = SystemClock.elapsedRealtime();
        // An inactive start of 5000 ms and an active call at 7000 ms add 2000. An active call with
        // no pending inactive start, marked by -1, adds nothing.
        if (onPageInactiveStartTime > 0 && onPageActiveStartTime > onPageInactiveStartTime) {
            pageInactiveTotalTime += onPageActiveStartTime - onPageInactiveStartTime;
        }
        onPageInactiveStartTime = -1;
    }

    public void reset() {
        onPageInactiveStartTime = -1;
        pageInactiveTotalTime = 0;
    }

    public long getInactiveTotalTime() {
        return pageInactiveTotalTime;
    }

    @Override
    public void onPageInactive() {
        onPageInactiveStartTime = SystemClock.elapsedRealtime();
    }
}
