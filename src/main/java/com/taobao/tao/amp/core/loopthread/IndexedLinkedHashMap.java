/*
 * Keeps a LinkedHashMap together with a separate list of its keys, so that entries can be read,
 * inserted and evicted by position. put adds the key at the tail of the list, and insert adds it
 * at a given position. If the key already had a non-null value, it is first taken out of the list,
 * so it appears only once. popTop evicts keys from the head of the list, and the getBy methods
 * read through it.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 一个LinkedHashMap
 * 提供按插入先后顺序排列的有序相关方法
 */

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	/**
	 * All index methods rely on this key order, so it must change together with the map; that is
	 * why clear is overridden.
	 */
	private ArrayList<K> indexList;

	static {
		ReportUtil.by(734605824);
	}

	public IndexedLinkedHashMap() {
		indexList = new ArrayList<K>();
	}

	public List<K> getIndexList() {
		return indexList;
	}

	// 重写put方法
	@Override
	public V put(K key, V value) {
		V ret = super.put(key, value);
		if (ret != null) {
			indexList.remove(key);
		}
		indexList.add(key);
		return ret;
	}

	public V insert(K key, V value, int index) {
		V ret = super.put(key, value);
		if (ret != null) {
			indexList.remove(key);
		}
		indexList.add(index, key);
		return ret;
	}

	// 删除索引列表最前面的count个key
	public void popTop(int count) {
		int size = indexList.size();
		if (size < count)
			count = size;
		// Walks backwards so that removing position i does not shift positions still waiting to be
		// removed; with count 2 it removes index 1 and then index 0. A count of zero or less
		// removes nothing.
		for (int i = count - 1; i >= 0; i--) {
			super.remove(indexList.get(i));
			indexList.remove(i);

		}
	}

	/**
	 * 从key的下一个开始往新插入的方向取出size个Value
	 */
	public List<V> getByStart(K key, int size) {
		List<V> ret = new ArrayList<V>();
		// If the key is absent, indexOf returns -1, so reading starts at position 0.
		int removeStart = indexList.indexOf(key) + 1;
		int removeAllNum = indexList.size();
		int removeEnd = removeStart + size;
		if (removeAllNum <= removeEnd) {
			removeEnd = indexList.size();
		}
		for (int i = removeStart; i < removeEnd; i++) {
			V t = get(indexList.get(i));
			if (t != null) {
				ret.add(t);
			}
		}
		return ret;
	}

	public V getByIndex(int index) {
		if (index >= indexList.size())
			return null;
		return get(indexList.get(index));
	}

	public K getKeyByIndex(int index) {
		if (index >= indexList.size())
			return null;
		return indexList.get(index);
	}

	// 重写clear方法
	@Override
	public void clear() {
		super.clear();
		indexList.clear();
	}
}
