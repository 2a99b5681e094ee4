/*
 * Holds ISize values in a LinkedHashMap together with a running total of their sizes. After each
 * put, keys chosen by the subclass's nextToEvict are removed until the total fits. The map
 * iterates in insertion order or, with accessOrder true, from the least recently accessed entry,
 * which a subclass can use to pick what to evict. Every read or write of the map and the total is
 * synchronized on the instance.
 */
package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.Cache;
import android.nirvana.core.cache.api.ISize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有总大小上限的缓存。加入新值后若总大小超过上限，按 {@link #nextToEvict(Map)} 选出的顺序移除旧值，
 * 直到不超过上限。
 */
public abstract class LimitedCache<K> implements Cache<K, ISize> {

    private final int mMaxSize;
    /**
     * Sum of sizeOf over the current values, kept in step by put and remove.
     */
    private int mSize;
    private final LinkedHashMap<K, ISize> mMap;

    /**
     * @param maxSize     总大小上限
     * @param accessOrder true 时读取会把条目移到最近使用的位置
     */
    protected LimitedCache(int maxSize, boolean accessOrder) {
        mMaxSize = maxSize;
        mMap = new LinkedHashMap<>(16, 0.75f, accessOrder);
    }

    /**
     * 选出下一个要移除的键
     */
    protected abstract K nextToEvict(Map<K, ISize> entries);

    public int getMaxSize() {
        return mMaxSize;
    }

    public synchronized int getSize() {
        return mSize;
    }

    private static int sizeOf(ISize value) {
        // Null counts as 0 and a negative size is clamped to 0.
        return value == null ? 0 : Math.max(0, value.getSize());
    }

    @Override
    public synchronized boolean contains(K key) {
        return mMap.containsKey(key);
    }

    @Override
    public synchronized ISize get(K key) {
        // With accessOrder true this read also moves the key to the end of the iteration order.
        return mMap.get(key);
    }

    @Override
    public synchronized Collection<K> keys() {
        return new ArrayList<>(mMap.keySet());
    }

    /**
     * 单个值超过上限时不加入并返回 false
     */
    @Override
    public synchronized boolean put(K key, ISize value) {
        int size = sizeOf(value);
        if (size > mMaxSize) {
            return false;
        }
        ISize old = mMap.put(key, value);
        // Replacing adjusts by the difference: old size 30 and new size 50 add 20.
        mSize += size - sizeOf(old);
        // nextToEvict may pick the key just put; a null pick stops trimming and leaves the total
        // over the limit.
        while (mSize > mMaxSize && !mMap.isEmpty()) {
            K evict = nextToEvict(mMap);
            if (evict == null) {
                break;
            }
            mSize -= sizeOf(mMap.remove(evict));
        }
        return true;
    }

    @Override
    public synchronized ISize remove(K key) {
        ISize old = mMap.remove(key);
        mSize -= sizeOf(old);
        return old;
    }
}
