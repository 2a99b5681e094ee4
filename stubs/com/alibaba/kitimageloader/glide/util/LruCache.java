// Stand-in for the kit image loader's LruCache: a least-recently-used cache of a fixed number of entries,
// handed on to Android's android.util.LruCache.
package com.alibaba.kitimageloader.glide.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    /** Whether an entry is kept under the key (without making it the most recent). */
    public boolean contains(K key) {
        return key != null && snapshot().containsKey(key);
    }
}
