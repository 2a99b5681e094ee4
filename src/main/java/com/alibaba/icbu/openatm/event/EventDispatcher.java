package com.alibaba.icbu.openatm.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners which IM screen is in front: a screen posts its name when it resumes and null
 * when it pauses.
 */
public final class EventDispatcher {

    /**
     * Told of each post.
     */
    public interface Listener {
        void onEvent(String page, Object data);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile String currentPage;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The IM screen in front, or null.
     */
    public String getCurrentPage() {
        return currentPage;
    }

    public void post(String page, Object data) {
        currentPage = page;
        for (Listener listener : listeners) {
            listener.onEvent(page, data);
        }
    }
}
