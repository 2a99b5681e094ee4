/*
 * Insertion-ordered cache that keeps at most mMaxCount entries, backed by a LinkedHashMap whose
 * accessOrder is false, so reads do not change the order. On overflow the oldest entry is removed
 * after its Clearable callback runs. Every operation synchronizes on the instance, the same lock
 * Cache.commit holds while serializing. No time limit is passed to the base class.
 */
package com.alibaba.mobileim.kit.weex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 先进先出， 会将数据进行元素化，替换旧的内容，及缓存的不同值！
 *
 * @param <K>
 * @param <V>
 */
public class FIFOCache<K, V> extends Cache<K, V> {
    /**
     * 日志TAG
     */
    private static final String TAG = "FIFOCache";

    /**
     * Field initializers run after super(), so mMaxCount is already set (count, or 32) when the
     * map is built.
     */
    private LinkedHashMap<K, V> cache = new LinkedHashMap<K, V>(mMaxCount, 0.75f, false) {
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // This runs after each insertion. With mMaxCount 2, adding a third key gives a size of
            // 3 > 2, so the oldest entry is cleared and then dropped.
            boolean over = size() > mMaxCount;

            if (size() > mMaxCount) {
                // 删除就消亡
                V old = eldest.getValue();
                ifClearable(old);
            }
            return over;
        }
    };

    public FIFOCache(String key, int count) {
        super(key, count);
    }

    @Override
    public void put(K key, V value) {

        synchronized (this) {
            // With accessOrder false, put on an existing key keeps its old position, so removing
            // it first moves the key to the newest end. onClear fires only when the new value
            // differs from the old.
            if (cache.containsKey(key)) {
                V old = cache.get(key);
                if (!old.equals(value))
                    ifClearable(old);
                cache.remove(key);
            }

            cache.put(key, value);
        }
    }

    @Override
    public V get(K key) {
        synchronized (this) {
            V value = cache.get(key);
            return value;
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            // The callbacks run while the entries are still in the map, before cache.clear removes
            // them.
            for (Map.Entry<K, V> entry : cache.entrySet()) {
                V value = entry.getValue();
                if (value instanceof Clearable) {
                    ((Clearable) value).onClear();
                }
            }
            cache.clear();
        }

    }
}
