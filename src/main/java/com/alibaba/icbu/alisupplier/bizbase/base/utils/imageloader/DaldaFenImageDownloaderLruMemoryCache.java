package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * The app's memory cache of Universal Image Loader: least recently used bitmaps are dropped once
 * the total size passes the given number of bytes.
 */
public class DaldaFenImageDownloaderLruMemoryCache extends LruMemoryCache {

    public DaldaFenImageDownloaderLruMemoryCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }
}
