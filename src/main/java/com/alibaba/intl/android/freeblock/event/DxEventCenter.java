package com.alibaba.intl.android.freeblock.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global events that FreeBlock views react to: the app broadcasts them locally under their name;
 * the center records when each was last received and tells its listeners. Views also record here
 * when a scene was last refreshed.
 */
public final class DxEventCenter {

    public interface EventListener {
        void onEventReceive(String event, long receiverTime);
    }

    private static final DxEventCenter INSTANCE = new DxEventCenter();

    private final Map<String, Long> mReceiveTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> mSceneRefreshTimes = new ConcurrentHashMap<>();
    private final Map<String, BroadcastReceiver> mReceivers = new ConcurrentHashMap<>();
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    private DxEventCenter() {
    }

    public static DxEventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Listens for the local broadcast of that name; registering a name twice has no effect.
     */
    public synchronized void registerGlobalEvent(Context context, final String eventName) {
        if (context == null || TextUtils.isEmpty(eventName) || mReceivers.containsKey(eventName)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long now = System.currentTimeMillis();
                mReceiveTimes.put(eventName, now);
                for (EventListener listener : mListeners) {
                    listener.onEventReceive(eventName, now);
                }
            }
        };
        mReceivers.put(eventName, receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(eventName));
    }

    public void registerEventListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterEventListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * When the event was last received, or 0.
     */
    public long getReceiveTime(String event) {
        Long time = event != null ? mReceiveTimes.get(event) : null;
        return time != null ? time : 0L;
    }

    public void saveSceneRefreshTime(String sceneId, long refreshTime) {
        if (sceneId != null) {
            mSceneRefreshTimes.put(sceneId, refreshTime);
        }
    }

    /**
     * When the scene was last refreshed, or 0.
     */
    public long getRefreshTime(String sceneId) {
        Long time = sceneId != null ? mSceneRefreshTimes.get(sceneId) : null;
        return time != null ? time : 0L;
    }
}
