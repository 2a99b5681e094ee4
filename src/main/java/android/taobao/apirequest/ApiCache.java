package android.taobao.apirequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of API answers by key, each kept for the seconds given when it was stored
 * (0 or less: for the life of the process). The policies are kept as the callers pass them; every
 * entry lives in memory.
 */
public class ApiCache {
	private static final ApiCache INSTANCE = new ApiCache();

	private final Map<String, Entry> entries = new ConcurrentHashMap<>();

	private static final class Entry {
		final Object data;
		final long expireAt;

		Entry(Object data, long expireAt) {
			this.data = data;
			this.expireAt = expireAt;
		}
	}

	private ApiCache() {
	}

	public static ApiCache getInstance() {
		return INSTANCE;
	}

	public void setCacheData(String key, Object data, int cachePolicy, int storagePolicy, int expireSeconds) {
		if (key == null || data == null) {
			return;
		}
		long expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : Long.MAX_VALUE;
		entries.put(key, new Entry(data, expireAt));
	}

	/** The data stored under the key, or null when there is none or it expired. */
	public Object getCacheData(String key, int cachePolicy, int storagePolicy) {
		if (key == null) {
			return null;
		}
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (System.currentTimeMillis() > entry.expireAt) {
			entries.remove(key);
			return null;
		}
		return entry.data;
	}

	public void deleteCacheData(String key, int storagePolicy) {
		if (key != null) {
			entries.remove(key);
		}
	}
}
