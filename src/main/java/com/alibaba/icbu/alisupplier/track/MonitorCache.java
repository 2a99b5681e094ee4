/*
 * Keeps up to 100 start times in an LRU cache keyed by string, evicting the least recently used
 * entry beyond that; reading or removing a missing or evicted key returns 0 instead of null.
 */
package com.alibaba.icbu.alisupplier.track;

import androidx.collection.LruCache;

public class MonitorCache {

    private static final LruCache<String, Long> MONITOR_CACHE = new LruCache<String, Long>(100);

    public static long getCacheTime(String cacheKey) {
        Long startTime = MONITOR_CACHE.get(cacheKey);
        return startTime == null ? 0L : startTime;
    }

    public static long removeCacheTime(String cacheKey) {
        Long startTime = MONITOR_CACHE.remove(cacheKey);
        return startTime == null ? 0L : startTime;
    }

    public static void cacheTime(String cacheKey, long time) {
        MONITOR_CACHE.put(cacheKey, time);
    }
}
