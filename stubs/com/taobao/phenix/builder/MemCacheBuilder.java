/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.builder): builds, once, the memory cache
 * of the loader.
 */
package com.taobao.phenix.builder;

import com.taobao.phenix.cache.HotEndLruCache;
import com.taobao.phenix.cache.LruCache;

public class MemCacheBuilder {
    private static final int DEFAULT_MAX_BYTES = 16 * 1024 * 1024;

    private LruCache<String, Object> mMemoryCache;
    private int mMaxSize = DEFAULT_MAX_BYTES;

    /** The most bytes the memory cache holds; takes effect when the cache is built. */
    public synchronized MemCacheBuilder maxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    private synchronized LruCache<String, Object> memoryCache() {
        return mMemoryCache;
    }

    public synchronized LruCache<String, Object> build() {
        if (mMemoryCache == null) {
            mMemoryCache = new HotEndLruCache<>(mMaxSize);
        }
        return mMemoryCache;
    }
}
