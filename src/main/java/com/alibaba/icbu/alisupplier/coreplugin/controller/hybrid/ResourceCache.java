/*
 * Holds resource bytes together with their MIME type and encoding in an LRU cache keyed by string.
 * The cache is bounded by the total byte count of the items rather than by how many entries it
 * holds.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import androidx.collection.LruCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ResourceCache {
    private LruCache<String, ResourceItem> lruCache;

    public ResourceCache(int maxSize) {
        // Because sizeOf returns the data length, maxSize is a byte budget; with maxSize 1000,
        // putting a 600-byte item and then a 500-byte item evicts the older 600-byte one.
        lruCache = new LruCache<String, ResourceItem>(maxSize) {
            @Override
            protected int sizeOf(String key, ResourceItem value) {
                return value.size();
            }
        };
    }

    public void put(String key, ResourceItem item) {
        lruCache.put(key, item);
    }

    public ResourceItem get(String key) {
        return lruCache.get(key);
    }

    public void clear() {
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
         * Each call returns a fresh stream over the same array, so every reader starts at offset
         * 0; null data gives null.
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

        /**
         * An item with null data counts as 1 toward the budget, while an empty array counts as 0.
         */
        public int size() {
            return data == null ? 1 : data.length;
        }
    }
}
