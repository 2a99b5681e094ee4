package com.alibaba.icbu.openatm;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the lifecycle events of the IM screens to the listeners registered in this process.
 */
public final class AtmEventDispatcher {

    /**
     * Told of each event posted.
     */
    public interface Listener {
        void onEvent(LifecycleEvent event);
    }

    private static final AtmEventDispatcher INSTANCE = new AtmEventDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private AtmEventDispatcher() {
    }

    public static AtmEventDispatcher getInstance() {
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

    public void post(LifecycleEvent event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
