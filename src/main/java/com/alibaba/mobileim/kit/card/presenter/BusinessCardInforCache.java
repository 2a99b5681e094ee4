/*
 * Keeps one process-wide cache mapping Long keys to BusinessCardWrapper values, created lazily on
 * the first getInstance call. getMemCache returns the cache object itself, so callers read and
 * write entries on it directly.
 */
package com.alibaba.mobileim.kit.card.presenter;

import com.alibaba.mobileim.kit.weex.LRUCache;

public class BusinessCardInforCache {
    private static BusinessCardInforCache mInstance;
    private LRUCache<Long, BusinessCardPresenterImpl.BusinessCardWrapper> mMemoryCache;

    private BusinessCardInforCache() {
        mMemoryCache = new LRUCache<Long, BusinessCardPresenterImpl.BusinessCardWrapper>("BusinessCardCache", 128);
    }

    public static BusinessCardInforCache getInstance() {
        if (null == mInstance) {
            synchronized (BusinessCardInforCache.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (null == mInstance) {
                    mInstance = new BusinessCardInforCache();
                }
            }
        }
        return mInstance;
    }

    public LRUCache<Long, BusinessCardPresenterImpl.BusinessCardWrapper> getMemCache() {
        return mMemoryCache;
    }
}
