/*
 * Generic key-value cache contract: lookup, a snapshot of keys, insertion and removal.
 */
package android.nirvana.core.cache.api;

import java.util.Collection;

/**
 * 键值缓存
 */
public interface Cache<K, V> {

    boolean contains(K key);

    V get(K key);

    /**
     * 当前所有键的快照
     */
    Collection<K> keys();

    boolean put(K key, V value);

    V remove(K key);
}
