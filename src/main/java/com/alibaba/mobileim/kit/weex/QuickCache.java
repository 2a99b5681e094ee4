package com.alibaba.mobileim.kit.weex;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache without a size or time limit: entries stay until they are replaced or the cache is cleared.
 */
public class QuickCache<K, V> extends Cache<K, V> {

    private static final String TAG = "QuickCache";

    private final HashMap<K, V> cache = new HashMap<K, V>();

    public QuickCache(String key) {
        super(key, -1);
    }

    @Override
    public void put(K key, V value) {
        synchronized (this) {
            V old = cache.put(key, value);
            if (old != null && !old.equals(value)) {
                ifClearable(old);
            }
        }
    }

    @Override
    public V get(K key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            for (Map.Entry<K, V> entry : cache.entrySet()) {
                ifClearable(entry.getValue());
            }
            cache.clear();
        }
    }
}
