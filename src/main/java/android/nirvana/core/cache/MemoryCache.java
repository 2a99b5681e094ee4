/*
 * Process-wide in-memory cache of ISize values keyed by string, backed by a LimitedCache that init
 * sets once. put wraps each value in an ISizeProxy that holds a SoftReference, so the garbage
 * collector can reclaim a value under memory pressure while its key stays in the cache; get then
 * yields null. init must run before contains, get, put, keys or remove, because they use the cache
 * field directly.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.core.impl.LruLimitedCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryCache {

    private static final long MAX_MEMORY_CACHE_SIZE = 16 * 1024 * 1024; //16MB

    /**
     * Only the first init call takes effect.
     */
    private boolean init = false;

    private LimitedCache<String> cache;

    public static class SingletonHolder {
        private static final MemoryCache INSTANCE = new MemoryCache();

        private SingletonHolder() {
        }
    }

    private MemoryCache() {
        //nothing
    }

    /**
     * 获取单例
     *
     * @return MemoryCache、单例实例
     */
    public static MemoryCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Uses an eighth of the maximum heap, capped at 16MB. For example, a 256MB heap gives
        // min(32MB, 16MB) = 16MB, and a 64MB heap gives 8MB. The cap keeps the result within int
        // range before the cast.
        int availableMemory = (int) Math.min(maxMemory / 8, MAX_MEMORY_CACHE_SIZE);
        init(new LruLimitedCache(availableMemory));
    }

    public void init(final LimitedCache<String> cache) {
        // Later calls are ignored, including init(cache) with a different cache.
        if (init) {
            return;
        }
        init = true;
        this.cache = cache;
    }

    public boolean contains(String key) {
        Collection<String> keys = cache.keys();
        // Checks keys only, so this is still true after the soft referent has been reclaimed.
        if (keys.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * 从本地缓存中获取对应的ISize
     *
     * @param key get(String key)
     * @return 对应key的对象
     */
    public ISize get(final String key) {
        // The cast relies on values having been stored through put. getValueRef also increments
        // the proxy's hit count.
        ISizeProxy proxy = (ISizeProxy) cache.get(key);
        if (proxy == null) {
            return null;
        }
        // Null when the garbage collector has cleared the soft reference.
        return proxy.getValueRef().get();
    }

    /**
     * put(String key, ISize latlng).
     *
     * @param key    String
     * @param latlng 自己的实现了ISize接口的实体类, 需要动使用时需要判断是否被回收
     * @return 根据底层实现策略返回值, 为true表示添加成功, 为false表示添加不成功
     */
    public boolean put(String key, ISize latlng) {
        ISizeProxy proxy = new ISizeProxy(latlng);
        return cache.put(key, proxy);
    }

    public void evictAll() {
        if (cache == null) {
            return;
        }
        // Holds the cache's monitor while removing every key.
        synchronized (cache) {
            Collection<String> keys = cache.keys();
            for (String key : keys) {
                cache.remove(key);
            }
        }
    }

    public LimitedCache<String> getCache() {
        return cache;
    }

    public Collection<String> keys() {
        return cache.keys();
    }

    public ISize remove(String key) {
        // For entries added by put, this returns the ISizeProxy wrapper rather than the original
        // value.
        return cache.remove(key);
    }

    public static class ISizeProxy implements ISize {

        private Reference<ISize> valueRef = null;
        private AtomicInteger hitCount = null;

        public ISizeProxy(ISize iSize) {
            valueRef = createReference(iSize);
            hitCount = new AtomicInteger(0);
        }

        @Override
        public int getSize() {
            ISize iSize = valueRef.get();
            if (iSize == null) {
                // Reports size 0 once the referent has been reclaimed.
                return 0;
            }
            return iSize.getSize();
        }

        public Reference<ISize> getValueRef() {
            // Every call counts as a hit, including the one made by MemoryCache.get.
            hitCount.getAndIncrement();
            return valueRef;
        }

        public Reference<ISize> createReference(ISize iSize) {
            return new SoftReference<>(iSize);
        }

        public AtomicInteger getHitCount() {
            return hitCount;
        }


    }
}
