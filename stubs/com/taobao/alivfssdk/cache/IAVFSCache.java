/*
 * Stand-in for the storage SDK (alivfs): a key-value store of serializable objects.
 */
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    <T> T objectForKey(String key, Class<T> type);

    boolean setObjectForKey(String key, Object value);

    boolean containObjectForKey(String key);

    boolean removeObjectForKey(String key);

    boolean removeAllObject();
}
