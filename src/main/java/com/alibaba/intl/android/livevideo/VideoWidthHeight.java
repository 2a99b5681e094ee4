/*
 * Remembers a video's pixel width and height per URL in one process-wide LRU cache holding at most
 * ten entries. A null URL is ignored when storing and gives null when looking up.
 */
package com.alibaba.intl.android.livevideo;

import android.util.LruCache;

public class VideoWidthHeight {
    public int width;
    public int height;
    private static LruCache<String, VideoWidthHeight> sCache = new LruCache<>(10);

    public VideoWidthHeight() {
    }

    public VideoWidthHeight(int w, int h) {
        width = w;
        height = h;
    }

    public static VideoWidthHeight getCahedVideoWidthHeight(String url) {
        if (url == null) {
            return null;
        }

        return sCache.get(url);
    }

    public static void cacheVideoWidthHeight(String url, int w, int h) {
        if (url == null) {
            return;
        }

        VideoWidthHeight hw = new VideoWidthHeight(w, h);
        // Storing the same URL again replaces the earlier size, and an eleventh distinct URL
        // evicts the least recently used entry.
        sCache.put(url, hw);
    }
}
