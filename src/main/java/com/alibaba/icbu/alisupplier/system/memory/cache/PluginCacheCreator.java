/*
 * Each prepare method returns a fresh map holding a single MIXED_CACHE: an LruExpireCache of up to
 * MIXED_CAPACITY entries that never expire (interval -1). It has a null account for the global map
 * and the given tag for a group.
 */
package com.alibaba.icbu.alisupplier.system.memory.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches of the plugin process: the mixed values only, global and per account.
 */
public class PluginCacheCreator extends AbsCacheCreator {

    /**
     * Half the mixed capacity the main process uses.
     */
    private static final int MIXED_CAPACITY = 32;

    @Override
    public Map<CacheKey, Cache> prepareGlobalCaches() {
        Map<CacheKey, Cache> caches = new HashMap<>();
        caches.put(CacheKey.MIXED_CACHE, new LruExpireCache<Object, Object>(null, MIXED_CAPACITY, -1L));
        return caches;
    }

    @Override
    public Map<CacheKey, Cache> prepareGroupCaches(String tag) {
        Map<CacheKey, Cache> caches = new HashMap<>();
        caches.put(CacheKey.MIXED_CACHE, new LruExpireCache<Object, Object>(tag, MIXED_CAPACITY, -1L));
        return caches;
    }
}
