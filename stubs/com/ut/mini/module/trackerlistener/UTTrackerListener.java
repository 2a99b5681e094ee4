// Stand-in for the analytics SDK's tracker listener: told of page appears, page leaves, renames and
// sent hits (see UTTrackerListenerMgr).
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTTracker;

import java.util.Map;

public abstract class UTTrackerListener {

    public String trackerListenerName() {
        return getClass().getSimpleName();
    }

    /** The event ids whose hits go to sendEvent. */
    public int[] getAttentionEventIdsForSendEvent() {
        return null;
    }

    public void pageAppear(UTTracker tracker, Object pageObject, String customPageName, boolean isDonotSkipFlag) {
    }

    public void pageDisAppearEnd(UTTracker tracker, Object pageObject, Map<String, String> logMap) {
    }

    public void updatePageName(UTTracker tracker, Object pageObject, String pageName) {
    }

    /** Every hit sent. */
    public void send(UTTracker tracker, Map<String, String> logMap) {
    }

    /** The hits of the event ids this listener names. */
    public void sendEvent(Map<String, String> logMap) {
    }
}
