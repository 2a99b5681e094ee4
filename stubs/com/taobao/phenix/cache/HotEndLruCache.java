/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.cache): the memory cache that also keeps,
 * per key, where the entry sits (the map is read by callers that look for cached keys).
 */
package com.taobao.phenix.cache;

import java.util.HashMap;

public class HotEndLruCache<K, V> extends LruCache<K, V> {
    private final HashMap<K, Object> mLocationMap = new HashMap<>();

    public HotEndLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected synchronized void onPut(K key) {
        mLocationMap.put(key, Boolean.TRUE);
    }

    @Override
    protected synchronized void onRemove(K key) {
        mLocationMap.remove(key);
    }
}
