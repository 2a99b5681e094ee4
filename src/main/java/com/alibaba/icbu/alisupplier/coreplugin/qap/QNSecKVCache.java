/*
 * Process-wide LRU map from a crypto cache key to its result, holding at most 50 entries and
 * shared by encoding and decoding.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import androidx.collection.LruCache;

public class QNSecKVCache extends LruCache<String, String> {

    private static QNSecKVCache sQNSecKVCache;

    public static synchronized QNSecKVCache getInstance() {
        if (sQNSecKVCache == null) {
            sQNSecKVCache = new QNSecKVCache(50);
        }

        return sQNSecKVCache;
    }

    private QNSecKVCache(int maxSize) {
        super(maxSize);
    }
}
