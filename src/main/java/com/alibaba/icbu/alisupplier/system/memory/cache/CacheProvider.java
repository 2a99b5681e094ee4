package com.alibaba.icbu.alisupplier.system.memory.cache;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Memory caches grouped by a tag (an account's long nick or id); a null tag names the global
 * group. Within a group each CacheKey names one cache. The MIXED_CACHE of a group holds single
 * values stored under other CacheKeys.
 */
public class CacheProvider {

    static final String GLOBAL_TAG = "global_account";

    /**
     * Capacity of a cache that is made on the first put because no creator prepared it.
     */
    private static final int DEFAULT_CAPACITY = 64;

    private static final CacheProvider sInstance = new CacheProvider();

    private final Map<String, Map<CacheKey, Cache>> groups = new ConcurrentHashMap<>();
    private final List<AbsCacheCreator> creators = new CopyOnWriteArrayList<>();
    private final Set<String> createdTags = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static CacheProvider getInstance() {
        return sInstance;
    }

    private CacheProvider() {
    }

    /**
     * Adds a creator and lets it make the global caches at once; it makes an account's caches on
     * createGroupCache.
     */
    public void init(AbsCacheCreator creator) {
        if (creator == null) {
            return;
        }
        creator.setProvider(this);
        creators.add(creator);
        creator.createGlobalCaches();
    }

    private static String tagOf(String tag) {
        return tag == null ? GLOBAL_TAG : tag;
    }

    private Map<CacheKey, Cache> group(String tag) {
        String key = tagOf(tag);
        Map<CacheKey, Cache> group = groups.get(key);
        if (group == null) {
            synchronized (groups) {
                group = groups.get(key);
                if (group == null) {
                    group = new ConcurrentHashMap<>();
                    groups.put(key, group);
                }
            }
        }
        return group;
    }

    void putCaches(String tag, Map<CacheKey, Cache> caches) {
        group(tag).putAll(caches);
    }

    /**
     * Lets every creator make the caches of the group, once per tag.
     */
    public void createGroupCache(String tag) {
        if (!createdTags.add(tagOf(tag))) {
            return;
        }
        group(tag);
        for (AbsCacheCreator creator : creators) {
            creator.createGroupCaches(tag);
        }
    }

    /**
     * Empties the cleanable caches of the group; the others keep their entries.
     */
    public void clean(String tag) {
        Map<CacheKey, Cache> group = groups.get(tagOf(tag));
        if (group == null) {
            return;
        }
        for (Map.Entry<CacheKey, Cache> entry : group.entrySet()) {
            if (entry.getKey().isCleanable()) {
                entry.getValue().clear();
            }
        }
    }

    public Cache getCache(String tag, CacheKey key) {
        Map<CacheKey, Cache> group = groups.get(tagOf(tag));
        return group != null ? group.get(key) : null;
    }

    public void removeCache(String tag, CacheKey key) {
        Map<CacheKey, Cache> group = groups.get(tagOf(tag));
        if (group != null) {
            Cache cache = group.remove(key);
            if (cache != null) {
                cache.clear();
            }
        }
    }

    /**
     * @return the cache under the key, made as an LruExpireCache of this capacity and valid
     * interval (ms, zero or less for none) when there is none yet
     */
    public Cache createLruExpireCache(String tag, CacheKey key, int capacity, long validInterval) {
        Map<CacheKey, Cache> group = group(tag);
        synchronized (group) {
            Cache cache = group.get(key);
            if (cache == null) {
                cache = new LruExpireCache<Object, Object>(tag, capacity, validInterval);
                group.put(key, cache);
            }
            return cache;
        }
    }

    /**
     * @return the cache under the key, made as a PersistedLruExpireCache of this capacity (in
     * characters) and valid interval (ms) when there is none yet; it keeps its entries in the
     * app's files, one file per group and key
     */
    public Cache createPersistedLruExpireCache(String tag, CacheKey key, int capacity, long validInterval) {
        Map<CacheKey, Cache> group = group(tag);
        synchronized (group) {
            Cache cache = group.get(key);
            if (cache == null) {
                File dir = new File(AppContext.getInstance().getContext().getFilesDir(), "persisted_cache");
                cache = new PersistedLruExpireCache(tag, new File(dir, tagOf(tag) + "_" + key.name()), capacity, validInterval);
                group.put(key, cache);
            }
            return cache;
        }
    }

    public Object getValue(String tag, CacheKey key, Object valueKey) {
        Cache cache = getCache(tag, key);
        return cache != null ? cache.get(valueKey) : null;
    }

    public void putValue(String tag, CacheKey key, Object valueKey, Object value) {
        createLruExpireCache(tag, key, DEFAULT_CAPACITY, -1L).put(valueKey, value);
    }

    public Object getMixedValue(String tag, CacheKey key) {
        return getValue(tag, CacheKey.MIXED_CACHE, key);
    }

    public void putMixedValue(String tag, CacheKey key, Object value) {
        putValue(tag, CacheKey.MIXED_CACHE, key, value);
    }
}
