/*
 * Base for classes that build cache maps keyed by CacheKey and hand them to a CacheProvider.
 * Global caches go under the tag "global_account" and group caches under the caller's tag. The
 * prepare methods always run, but their result is stored only if setProvider was called first and
 * the map is non-empty.
 */
package com.alibaba.icbu.alisupplier.system.memory.cache;

import java.util.Map;

public abstract class AbsCacheCreator {
    private CacheProvider provider;

    public void createGlobalCaches() {
        Map<CacheKey, Cache> caches = prepareGlobalCaches();
        if (provider != null) {
            if (caches != null && caches.size() > 0) {
                provider.putCaches("global_account", caches);
            }
        }
    }

    public void createGroupCaches(String tag) {
        Map<CacheKey, Cache> caches = prepareGroupCaches(tag);
        if (provider != null) {
            if (caches != null && caches.size() > 0) {
                provider.putCaches(tag, caches);
            }
        }
    }

    public abstract Map<CacheKey, Cache> prepareGlobalCaches();

    public abstract Map<CacheKey, Cache> prepareGroupCaches(String tag);

    public void setProvider (CacheProvider provider) {
        this.provider = provider;
    }
}
