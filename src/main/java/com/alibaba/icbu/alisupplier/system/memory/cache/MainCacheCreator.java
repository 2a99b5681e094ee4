package com.alibaba.icbu.alisupplier.system.memory.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches of the main process: the global mixed values and the online states of contacts, and one
 * mixed-value cache per account.
 */
public class MainCacheCreator extends AbsCacheCreator {

    private static final int MIXED_CAPACITY = 64;
    private static final int ONLINE_CAPACITY = 500;
    /**
     * An online state older than five minutes is asked for again.
     */
    private static final long ONLINE_VALID_INTERVAL = 5 * 60 * 1000L;

    @Override
    public Map<CacheKey, Cache> prepareGlobalCaches() {
        Map<CacheKey, Cache> caches = new HashMap<>();
        caches.put(CacheKey.MIXED_CACHE, new LruExpireCache<Object, Object>(null, MIXED_CAPACITY, -1L));
        caches.put(CacheKey.WW_ONLINE, new LruExpireCache<Object, Object>(null, ONLINE_CAPACITY, ONLINE_VALID_INTERVAL));
        return caches;
    }

    @Override
    public Map<CacheKey, Cache> prepareGroupCaches(String tag) {
        Map<CacheKey, Cache> caches = new HashMap<>();
        caches.put(CacheKey.MIXED_CACHE, new LruExpireCache<Object, Object>(tag, MIXED_CAPACITY, -1L));
        return caches;
    }
}
