package com.alibaba.icbu.alisupplier.system.memory.cache;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most capacity entries, dropping the least recently used one first. An entry older than
 * the valid interval (in milliseconds) reads as missing; an interval of zero or less keeps entries
 * until they are dropped.
 */
public class LruExpireCache<K, V> extends Cache<K, V> {

    private final long validInterval;

    private final LinkedHashMap<K, Entry<V>> map = new LinkedHashMap<K, Entry<V>>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, Entry<V>> eldest) {
            return size() > Math.max(capacity, 0);
        }
    };

    private static class Entry<V> {
        final V value;
        final long time;

        Entry(V value, long time) {
            this.value = value;
            this.time = time;
        }
    }

    public LruExpireCache(String accountId, int capacity, long validInterval) {
        super(accountId, capacity);
        this.validInterval = validInterval;
    }

    @Override
    public synchronized V get(K key) {
        Entry<V> entry = map.get(key);
        if (entry == null) {
            return null;
        }
        if (validInterval > 0 && SystemClock.elapsedRealtime() - entry.time >= validInterval) {
            map.remove(key);
            return null;
        }
        return entry.value;
    }

    @Override
    public synchronized void put(K key, V value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            map.remove(key);
            return;
        }
        map.put(key, new Entry<V>(value, SystemClock.elapsedRealtime()));
    }

    @Override
    public synchronized V remove(K key) {
        Entry<V> entry = map.remove(key);
        return entry != null ? entry.value : null;
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }
}
