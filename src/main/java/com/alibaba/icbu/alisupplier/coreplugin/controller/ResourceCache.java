/*
 * Wraps an androidx LruCache that maps a URL to the bytes, MIME type and encoding of a loaded
 * resource. Least-recently-used entries are evicted once the total size passes the limit given to
 * the constructor.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import androidx.collection.LruCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ResourceCache {
    private LruCache<String, ResourceItem> lruCache ;
    public ResourceCache(int cacheSize) {
        lruCache = new LruCache<String, ResourceItem>(cacheSize){
            @Override
            protected int sizeOf(String key, ResourceItem value) {
                return value.size();
            }
        };
    }

    public void put(String key, ResourceItem resourceItem) {
        lruCache.put(key, resourceItem);
    }

    public ResourceItem get(String key) {
        return lruCache.get(key);
    }

    public void clear() {
        // Drops every entry, leaving the cache usable for later puts.
        lruCache.evictAll();
    }

    public static class ResourceItem {
        private byte[] data;
        private String mimeType;
        private String enCoding;

        public ResourceItem(byte[] data, String mimeType, String enCoding) {
            this.data = data;
            this.mimeType = mimeType;
            this.enCoding = enCoding;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public void setEnCoding(String enCoding) {
            this.enCoding = enCoding;
        }

        /**
         * Returns a new stream over the same array on each call, or null when no bytes were set,
         * which callers use to tell an empty item from a loaded one.
         */
        public InputStream getData() {
            return data == null ? null : new ByteArrayInputStream(data);
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getEnCoding() {
            return enCoding;
        }

        public int size() {
            return 1;
        }
    }
}
