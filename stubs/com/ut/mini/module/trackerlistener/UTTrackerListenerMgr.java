// Stand-in for the analytics SDK's listener registry: hands the tracker's page steps and hits to
// the registered listeners.
package com.ut.mini.module.trackerlistener;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.UTTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTrackerListenerMgr {

    private static final UTTrackerListenerMgr INSTANCE = new UTTrackerListenerMgr();

    private final List<UTTrackerListener> listeners = new CopyOnWriteArrayList<>();

    public static UTTrackerListenerMgr getInstance() {
        return INSTANCE;
    }

    public void registerListener(UTTrackerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void pageAppear(UTTracker tracker, Object pageObject, String pageName, boolean isDonotSkipFlag) {
        for (UTTrackerListener listener : listeners) {
            listener.pageAppear(tracker, pageObject, pageName, isDonotSkipFlag);
        }
    }

    public void pageDisAppearEnd(UTTracker tracker, Object pageObject, Map<String, String> logMap) {
        for (UTTrackerListener listener : listeners) {
            listener.pageDisAppearEnd(tracker, pageObject, logMap);
        }
    }

    public void updatePageName(UTTracker tracker, Object pageObject, String pageName) {
        for (UTTrackerListener listener : listeners) {
            listener.updatePageName(tracker, pageObject, pageName);
        }
    }

    public void send(UTTracker tracker, Map<String, String> logMap) {
        String eventId = logMap.get(LogField.EVENTID.toString());
        for (UTTrackerListener listener : listeners) {
            listener.send(tracker, logMap);
            int[] ids = listener.getAttentionEventIdsForSendEvent();
            if (ids != null && eventId != null) {
                for (int id : ids) {
                    if (eventId.equals(String.valueOf(id))) {
                        listener.sendEvent(logMap);
                        break;
                    }
                }
            }
        }
    }
}
