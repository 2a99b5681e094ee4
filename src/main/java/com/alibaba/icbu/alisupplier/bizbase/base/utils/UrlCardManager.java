/*
 * Holds a single shared set of long ids flagged as errors. Callers add ids, check them with
 * hasErrorCache, and remove them; adding the same id twice keeps one entry.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import java.util.HashSet;
import java.util.Set;

public class UrlCardManager {
    private Set<Long> mBizCardErrorCache;

    private UrlCardManager() {
        this.mBizCardErrorCache = new HashSet<>();
    }

    /**
     * The instance is built when SingletonHolder is first loaded, so the first call creates it and
     * later calls return that same object.
     */
    public static UrlCardManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void add(long id) {
        this.mBizCardErrorCache.add(Long.valueOf(id));
    }

    public boolean hasErrorCache(long id) {
        return this.mBizCardErrorCache.contains(Long.valueOf(id));
    }

    public void remove(long id) {
        this.mBizCardErrorCache.remove(Long.valueOf(id));
    }

    public static class SingletonHolder {
        private static final UrlCardManager sInstance = new UrlCardManager();

        private SingletonHolder() {
        }
    }
}
