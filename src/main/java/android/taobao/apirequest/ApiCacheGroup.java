/*
 * Tracks API cache keys as a tree of named groups, so related cache entries can be dropped
 * together. Each group is a list of unique keys plus an optional map of child groups keyed by
 * their group key. Invalidating one key removes it and deletes its data through ApiCache.
 * Invalidating a group walks it and every descendant, deleting and clearing their keys. A print
 * pass walks the same tree to log each key with its path.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ApiCacheGroup extends ArrayList<String> {

	private static final long		serialVersionUID	= 6970550683221496218L;
	/**
	 * This is both the group's key in its parent's map and a path segment in log output.
	 */
	private String					groupKey			= null;
	/**
	 * Created lazily; the invalidation and print walks treat null as having no children.
	 */
	private HashMap<String, ApiCacheGroup>	subGroupHashMap		= null;

	static {
		ReportUtil.by(1741166206);
	}

	private void initIfNeeded() {
		if (subGroupHashMap == null) {
			subGroupHashMap = new HashMap<String, ApiCacheGroup>();
		}
	}

	public ApiCacheGroup(String group_key) {
		groupKey = group_key;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void invalidCache(String cacheKey) {
		// Keys this group doesn't hold are ignored and ApiCache is not touched.
		if (this.contains(cacheKey)) {
			remove(cacheKey);
			TaoLog.Logd(getClass().getSimpleName(), "invalidatingApiCache: " + groupKey + "  cacheKey = " + "\"" + cacheKey + "\"");
			ApiCache.getInstance().deleteCacheData(cacheKey, 0);
		}
	}

	public void addApiCache(String cacheKey) {
		// The contains check keeps each key at most once, so the list acts as an ordered set.
		if (!this.contains(cacheKey)) {
			add(cacheKey);
		}
	}

	public ApiCacheGroup getSubGroup(String group_key) {
		initIfNeeded();
		return subGroupHashMap.get(group_key);
	}

	public void addApiCacheGroup(ApiCacheGroup apiCacheGroup) {
		initIfNeeded();
		if (apiCacheGroup != null) {
			// A group with the same key replaces the earlier one, and a null group is ignored.
			subGroupHashMap.put(apiCacheGroup.getGroupKey(), apiCacheGroup);
		}
	}

	/**
	 * Only direct children are looked up; deeper groups must be reached through getSubGroup.
	 */
	public void invalidCacheGroup(String group_key) {
		if (subGroupHashMap == null) {
			return;
		}
		ApiCacheGroup cacheGroup = subGroupHashMap.get(group_key);
		if (cacheGroup != null) {
			cacheGroup.invalidAllCache();
		}
	}

	private void invalidAllCache(String preStr) {
		String groupStr;
		// For example, root "a" with child "b" logs b's keys under "./a/b".
		if (preStr == null) {
			groupStr = "./" + groupKey;
		} else {
			groupStr = preStr + "/" + groupKey;
		}
		for (String cacheKey : this) {
			TaoLog.Logd(getClass().getSimpleName(), "invalidatingApiCache: " + groupStr + "  cacheKey = " + "\"" + cacheKey + "\"");
			ApiCache.getInstance().deleteCacheData(cacheKey, 0);
		}
		// The list is cleared after the loop, not during it, to avoid changing the list while
		// iterating. Child groups stay in the map with empty key lists.
		clear();
		if (subGroupHashMap == null) {
			return;
		}
		Set<String> set = subGroupHashMap.keySet();
		for (String key : set) {
			ApiCacheGroup cacheGroup = subGroupHashMap.get(key);
			if (cacheGroup != null) {
				cacheGroup.invalidAllCache(groupStr);
			}
		}
	}

	public void printMemoryStorageStructure() {
		TaoLog.Logd(getClass().getSimpleName(), "Start print ApiCacheGroup Structure:");
		printMemoryStorageStructure(null);
		TaoLog.Logd(getClass().getSimpleName(), "Finished print ApiCacheGroup Structure");
	}

	private void printMemoryStorageStructure(String preStr) {
		String groupStr;
		if (preStr == null) {
			groupStr = "./" + groupKey;
		} else {
			groupStr = preStr + "/" + groupKey;
		}
		for (String cacheKey : this) {
			TaoLog.Logd(getClass().getSimpleName(), groupStr + "  cacheKey = " + "\"" + cacheKey + "\"");
		}
		if (subGroupHashMap == null) {
			return;
		}
		Set<String> set = subGroupHashMap.keySet();
		for (String key : set) {
			ApiCacheGroup cacheGroup = subGroupHashMap.get(key);
			if (cacheGroup != null) {
				cacheGroup.printMemoryStorageStructure(groupStr);
			}
		}
	}

	public void invalidAllCache() {
		invalidAllCache(null);
	}

}
