/*
 * Eagerly created singleton registry of ChannelConnectionListener objects kept in a concurrent
 * map.
 */
package com.alibaba.tcms.vconn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VConnListenerManager {
    private static final String TAG = "VConnListenerManager";
    private Map<String, ChannelConnectionListener> channelConnectionMap = new ConcurrentHashMap<String, ChannelConnectionListener>();
    private static VConnListenerManager instance = new VConnListenerManager();

    public static VConnListenerManager getInstance() {
        return instance;
    }

    public void addChannelConnectionListener(ChannelConnectionListener listener) {
        if (listener == null) {
            return;
        }
        // Keyed by class name, so only one listener per class is kept; adding another instance of
        // the same class replaces the first.
        channelConnectionMap.put(listener.getClass().getName(), listener);
    }

    public Map<String, ChannelConnectionListener> getTcmConnectedListeners() {
        // Returns the live map rather than a copy; because it is a ConcurrentHashMap, callers may
        // iterate it while listeners are being added.
        return channelConnectionMap;
    }
}
