package com.alibaba.intl.android.freeblock.cache;

/**
 * A cache of template binaries by key.
 */
public interface ICache {

    String get(String key);

    void put(String key, String value);

    String[] getAllCache();

    void clearCache();
}
