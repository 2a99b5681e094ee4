/*
 * Stand-in for the storage SDK (alivfs): hands out the cache of each module, under the cache
 * folder of the context that AVFSAdapterManager holds (null before it is initialized).
 */
package com.taobao.alivfssdk.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.alivfsadapter.AVFSAdapterManager;

public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new ConcurrentHashMap<>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized AVFSCache cacheForModule(String module) {
        Context context = AVFSAdapterManager.getInstance().getContext();
        if (module == null || context == null || context.getCacheDir() == null) {
            return null;
        }
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            cache = new AVFSCache(new File(new File(context.getCacheDir(), "avfs"), module));
            caches.put(module, cache);
        }
        return cache;
    }
}
