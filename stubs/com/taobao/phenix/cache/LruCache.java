/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.cache): the memory cache of decoded
 * images, least recently used first out, bounded by bytes (bitmaps count their byte size, other
 * values one byte).
 */
package com.taobao.phenix.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    private int maxSize;
    private int size;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    protected int sizeOf(V value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        if (value instanceof BitmapDrawable && ((BitmapDrawable) value).getBitmap() != null) {
            return ((BitmapDrawable) value).getBitmap().getByteCount();
        }
        return 1;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        size += sizeOf(value);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        onPut(key);
        trimTo(maxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        V previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
            onRemove(key);
        }
        return previous;
    }

    /** Drops the least recently used entries until the cache holds at most maxSize bytes. */
    public synchronized void trimTo(int maxSize) {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            size -= sizeOf(eldest.getValue());
            it.remove();
            onRemove(eldest.getKey());
        }
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized int size() {
        return size;
    }

    protected void onPut(K key) {
    }

    protected void onRemove(K key) {
    }
}
