/*
 * Caches template strings by business id in two ICache stores: an in-memory MemoryLruCache and a
 * DiskFileCache under a cache directory. Instances come only from Builder, which sets the memory
 * size, the Context and the directory name. Callers choose which tier to read. A disk hit is
 * copied into memory, so later memory reads find it. Saves write both tiers, and an empty id or
 * template is ignored on every path.
 */
package com.alibaba.intl.android.freeblock.cache;

import android.content.Context;
import android.text.TextUtils;

/**
 * 缓存管理器
 */
public class CacheManager {

    /**
     * The constructor always replaces this default with the Builder's value, so this 10 only
     * mirrors the Builder default.
     */
    private int mMemCacheSize = 10;

    private Context mContext;

    private String mCacheDir;

    private ICache mMemoryLruCache;

    private ICache mDiskFileCache;

    /**
     * 从磁盘读取模板，读到后同时放入内存缓存
     */
    public String getTemplateFromDisk(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        // Memory is not checked first; the caller decides the tier by picking this method or
        // getTemplateFromMemory.
        String template = mDiskFileCache.get(bizId);
        if (!TextUtils.isEmpty(template)) {
            // Only non-empty hits are promoted, so a missing file never puts an empty entry into
            // memory.
            mMemoryLruCache.put(bizId, template);
        }
        return template;
    }

    public String getTemplateFromMemory(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        return mMemoryLruCache.get(bizId);
    }

    public void saveTemplate(String bizId, String template) {
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(template)) {
            return;
        }
        // Memory is written before disk. A failed disk write still leaves the template readable
        // from memory for this instance.
        mMemoryLruCache.put(bizId, template);
        mDiskFileCache.put(bizId, template);
    }

    private CacheManager(Builder builder) {
        mContext = builder.context;
        mCacheDir = builder.cacheDir;
        mMemCacheSize = builder.memCacheSize;
        mMemoryLruCache = new MemoryLruCache(mMemCacheSize);
        // A null context or empty directory is passed through unchanged; DiskFileCache deals with
        // both.
        mDiskFileCache = new DiskFileCache(mContext, mCacheDir);
    }

    public String[] getAllDiskCache() {
        // May return null when the disk cache has no usable folder.
        return mDiskFileCache.getAllCache();
    }

    public static final class Builder {

        private int memCacheSize = 10;

        private Context context;

        private String cacheDir;

        public Builder memCacheSize(int memLimitSize) {
            this.memCacheSize = memLimitSize;
            return this;
        }

        public Builder context(Context context){
            this.context = context;
            return this;
        }

        public Builder cacheDir(String dir){
            this.cacheDir = dir;
            return this;
        }

        public CacheManager build(){
            return new CacheManager(this);
        }

    }
}
