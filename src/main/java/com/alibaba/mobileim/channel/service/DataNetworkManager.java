/*
 * A single shared instance that mirrors its listener map into at most one NetBroadCastReceiver.
 * Registering builds the receiver and copies the map into it, and unregistering drops the receiver
 * while the map lives on. Every method is synchronized on the manager. Because of that, a listener
 * added during registration is either copied or added directly, never missed.
 */
package com.alibaba.mobileim.channel.service;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the device's network through one NetBroadCastReceiver and passes the connection type and
 * strength on to the listeners, each kept under its key. Listeners added before the receiver is
 * registered are handed to it when it is.
 */
public class DataNetworkManager {
    /**
     * Keyed by the int given to addDataNetworkListener, which WXServiceProxy fills with the app
     * id. A second listener under the same key replaces the first in the map.
     */
    private final Map<Integer, IWXSysListener> mListeners = new ConcurrentHashMap<>();
    private NetBroadCastReceiver mReceiver;

    public static DataNetworkManager getInstance() { return DataNetworkManagerHolder.INSTANCE; }

    public synchronized void registerNetBroadCastReceiver(Context context) {
        // A second registration is ignored while a receiver lives, so there is never more than
        // one, and a null context does nothing.
        if (mReceiver != null || context == null) {
            return;
        }
        // The application context is used when present, so the receiver does not hold on to an
        // activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mReceiver = new NetBroadCastReceiver(appContext);
        // Listeners are copied before the receiver is registered, so they are already in place for
        // its first broadcast.
        for (Map.Entry<Integer, IWXSysListener> entry : mListeners.entrySet()) {
            mReceiver.addNetChangeListener(entry.getValue(), entry.getKey());
        }
        mReceiver.registerNetBroadCastReceiver();
    }

    public synchronized void unRegisterNetBroadCastReceiver(Context context) {
        if (mReceiver == null) {
            return;
        }
        mReceiver.unRegisterNetBroadCastReceiver();
        // Clearing the field lets a later register build a fresh receiver, which takes the kept
        // listeners again.
        mReceiver = null;
    }

    public synchronized void addDataNetworkListener(IWXSysListener listener, int key) {
        if (listener == null) {
            return;
        }
        mListeners.put(key, listener);
        if (mReceiver != null) {
            mReceiver.addNetChangeListener(listener, key);
        }
    }

    public synchronized void removeDataNetworkListener(int key) {
        mListeners.remove(key);
        if (mReceiver != null) {
            mReceiver.removeNetChangeListener(key);
        }
    }

    /**
     * Does nothing until a receiver has been registered.
     */
    public synchronized void searchActiveDataNetworkType() {
        if (mReceiver != null) {
            mReceiver.searchActiveDataNetworkType();
        }
    }

    private static final class DataNetworkManagerHolder {
        static final DataNetworkManager INSTANCE = new DataNetworkManager();
    }
}
