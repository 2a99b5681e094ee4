/*
 * Maps each image placeholder character in the editor text to its image URL, and every accessor
 * except getRawData is synchronized on the instance. getRawData returns the backing map itself, so
 * RichText.updateUrl writes straight into it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import java.util.HashMap;
import java.util.Map;

public class MediaCenter {

    Map<Character, String> mMediaUrls = new HashMap<>();

    synchronized public void add(char ch, String value) {
        this.mMediaUrls.put(ch, value);
    }

    synchronized public String delete(char ch) {
        return this.mMediaUrls.remove(ch);
    }

    synchronized public boolean contains(char ch) {
        return this.mMediaUrls.containsKey(ch);
    }

    synchronized public String get(char ch) {

        return this.mMediaUrls.get(ch);
    }

    synchronized public void clear() {
        this.mMediaUrls.clear();
    }

    synchronized public int size() {
        return this.mMediaUrls.size();
    }

    public Map<Character, String> getRawData() {
        return this.mMediaUrls;
    }
}
