/*
 * Keeps byte arrays by id in an LruCache of soft references with per-entry deadlines. An entry can
 * vanish by expiry, by LRU eviction, or when the garbage collector reclaims its array.
 */
package com.alibaba.icbu.app.util.cache;

import android.os.SystemClock;
import androidx.collection.LruCache;

import com.alibaba.icbu.app.util.framework.ICache;

import java.lang.ref.SoftReference;

public class MemoryCache implements ICache {
    private long birthday;
    private LruCache<Integer, CacheItem> cache;

    MemoryCache(int maxCacheSize) {
        birthday = SystemClock.elapsedRealtime();
        // sizeOf is not overridden, so the LRU limit counts entries, not bytes.
        cache = new LruCache<Integer, CacheItem>(maxCacheSize);
    }

    @Override
    public long getBirthday() {
        return birthday;
    }

    @Override
    public void putData(int id, byte[] data, long ttl) {
        // Turns the relative ttl into an elapsedRealtime deadline; putting an existing id replaces
        // its entry.
        ttl += SystemClock.elapsedRealtime();
        CacheItem item = new CacheItem(id, ttl, data);
        cache.put(id, item);
    }

    @Override
    public byte[] getData(int id) {
        CacheItem item = cache.get(id);
        // A live entry whose array was already reclaimed also returns null.
        return item != null && item.isLive() ? item.getData() : null;
    }

    @Override
    public long remove(int id) {
        cache.remove(id);
        return 0;
    }

    @Override
    public long gc() {
        // Iterates over a snapshot copy, so entries can be removed during the loop.
        for (CacheItem item : cache.snapshot().values()) {
            if (!item.isLive()) {
                cache.remove(item.id);
            }
        }
        return 0;
    }

    @Override
    public long clean() {
        // A negative target size evicts every entry.
        cache.trimToSize(-1);
        return 0;
    }

    @Override
    public boolean isPermanent() {
        return false;
    }

    class CacheItem {
        int id;
        long ttl;
        SoftReference<byte[]> dataRef;

        CacheItem(int id, long ttl, byte[] data) {
            this.id = id;
            this.ttl = ttl;
            dataRef = new SoftReference<byte[]>(data);
        }

        boolean isLive() {
            return SystemClock.elapsedRealtime() < ttl;
        }

        byte[] getData() {
            return dataRef.get();
        }
    }
}
