package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map in insertion order that keeps at most maxSize entries: adding one more removes the oldest
 * and hands it to the listener.
 */
public class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    public interface OnEntryRemovedListener<K, V> {
        void onEntryRemoved(K key, V value);
    }

    private final int maxSize;
    private final OnEntryRemovedListener<K, V> listener;

    public BoundedLinkedHashMap(int maxSize, OnEntryRemovedListener<K, V> listener) {
        super();
        this.maxSize = maxSize;
        this.listener = listener;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (size() <= maxSize) {
            return false;
        }
        if (listener != null) {
            listener.onEntryRemoved(eldest.getKey(), eldest.getValue());
        }
        return true;
    }
}
