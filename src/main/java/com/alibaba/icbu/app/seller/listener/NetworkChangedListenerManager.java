/*
 * Keeps one shared registry of network-change callbacks. Callers register and unregister
 * listeners, and notifyListener passes a status to each registered listener in the order they were
 * added.
 */
package com.alibaba.icbu.app.seller.listener;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangedListenerManager {
    private static NetworkChangedListenerManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NetworkChangedListenerManager getInstance() {
        if (instance == null) {
            instance = new NetworkChangedListenerManager();
        }
        return instance;
    }

    /**
     * Null is never added. Adding the same listener twice stores it twice, so it is notified twice
     * and one remove drops only one copy.
     */
    private List<NetworkChangedListener> listeners = new ArrayList<NetworkChangedListener>();

    public void addListener(NetworkChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyListener(int status) {
        for (NetworkChangedListener listener : listeners) {
            if (listener != null) {
                listener.onNetworkChanged(status);
            }
        }
    }
}
