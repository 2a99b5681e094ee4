package com.taobao.alilive.aliliveframework.event;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each posted event to the observers that list its name. */
public class TBLiveEventCenter {
    private static TBLiveEventCenter sInstance;

    private final CopyOnWriteArrayList<IEventObserver> mObservers = new CopyOnWriteArrayList<>();

    public static synchronized TBLiveEventCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveEventCenter();
        }
        return sInstance;
    }

    public void registerObserver(IEventObserver observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    public void unregisterObserver(IEventObserver observer) {
        mObservers.remove(observer);
    }

    public void postEvent(String event, Object param) {
        if (event == null) {
            return;
        }
        for (IEventObserver observer : mObservers) {
            String[] events = observer.observeEvents();
            if (events == null) {
                continue;
            }
            for (String name : events) {
                if (event.equals(name)) {
                    observer.onEvent(event, param);
                    break;
                }
            }
        }
    }
}
