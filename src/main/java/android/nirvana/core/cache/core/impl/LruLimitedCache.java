/*
 * Evicts in access order: the map is built with accessOrder true, so its first key is the one
 * least recently read or written.
 */
package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.ISize;

import java.util.Map;

/**
 * 按最近最少使用（LRU）移除的有上限缓存
 */
public class LruLimitedCache extends LimitedCache<String> {

    public LruLimitedCache(int maxSize) {
        super(maxSize, true);
    }

    @Override
    protected String nextToEvict(Map<String, ISize> entries) {
        return entries.isEmpty() ? null : entries.keySet().iterator().next();
    }
}
