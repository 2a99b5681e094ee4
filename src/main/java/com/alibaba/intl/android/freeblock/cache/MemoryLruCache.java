/*
 * Holds template binaries in an android LruCache keyed by name. LruCache counts each entry as size
 * 1, so maxSize is a count of entries.
 */
package com.alibaba.intl.android.freeblock.cache;

import android.util.LruCache;

import java.util.Map;

/**
 * In-memory cache of template binaries, holding at most the given number of entries.
 */
public class MemoryLruCache implements ICache {

    private final LruCache<String, String> mCache;

    public MemoryLruCache(int maxSize) {
        // LruCache rejects a max size of 0 or less, so 0 or a negative number here gives a
        // one-entry cache.
        mCache = new LruCache<>(Math.max(1, maxSize));
    }

    @Override
    public String get(String key) {
        return key == null ? null : mCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            mCache.put(key, value);
        }
    }

    @Override
    public String[] getAllCache() {
        Map<String, String> snapshot = mCache.snapshot();
        // Only keys are returned, ordered from least to most recently used.
        return snapshot.keySet().toArray(new String[0]);
    }

    @Override
    public void clearCache() {
        mCache.evictAll();
    }
}
