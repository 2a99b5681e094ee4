package com.alibaba.mobileim.kit.weex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that keeps the most recently used entries: past the maximum count the least recently used one
 * goes (and is cleared when it is {@link Clearable}); an entry older than the time limit reads as absent.
 */
public class LRUCache<K, V> extends Cache<K, V> {

    private static final String TAG = "LRUCache";

    private static final class Entry<V> {
        final V value;
        final long createdTime;

        Entry(V value, long createdTime) {
            this.value = value;
            this.createdTime = createdTime;
        }
    }

    private final LinkedHashMap<K, Entry<V>> cache = new LinkedHashMap<K, Entry<V>>(mMaxCount, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<K, Entry<V>> eldest) {
            boolean over = size() > mMaxCount;
            if (over) {
                ifClearable(eldest.getValue().value);
            }
            return over;
        }
    };

    public LRUCache(String key, int count) {
        super(key, count);
    }

    public LRUCache(String key, int count, long timeLimit) {
        super(key, count, timeLimit);
    }

    @Override
    public void put(K key, V value) {
        synchronized (this) {
            Entry<V> old = cache.get(key);
            if (old != null && old.value != null && !old.value.equals(value)) {
                ifClearable(old.value);
            }
            cache.put(key, new Entry<V>(value, System.currentTimeMillis()));
        }
    }

    @Override
    public V get(K key) {
        synchronized (this) {
            Entry<V> entry = cache.get(key);
            if (entry == null) {
                return null;
            }
            if (isTimeInvalid(entry.createdTime)) {
                cache.remove(key);
                ifClearable(entry.value);
                return null;
            }
            return entry.value;
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            for (Entry<V> entry : cache.values()) {
                ifClearable(entry.value);
            }
            cache.clear();
        }
    }
}
