/*
 * Keeps key-value pairs in one concurrent hash map per instance, which backs lookup, insertion,
 * removal and key listing.
 */
package android.nirvana.core.cache.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractCache<K, V> implements Cache<K, V>{
	private ConcurrentHashMap<K, V> cache = new ConcurrentHashMap<K, V>();
	
	public boolean contains(K key) {
		return cache.containsKey(key);
	}

	public V get(K key) {
		return cache.get(key);
	}

	public Collection<K> keys() {
		Set<K> keys = new HashSet<K>();
		// Copies the keys into a new set, so later changes to the cache don't show in the returned
		// collection.
		keys.addAll(this.cache.keySet());
		return keys;
	}

	public boolean put(K key, V value) {
		// The map rejects null keys and values with NullPointerException; otherwise this returns
		// true, even when it replaces an old value.
		this.cache.put(key, value);
		return true;
	}

	public V remove(K key) {
		return this.cache.remove(key);
	}

}
