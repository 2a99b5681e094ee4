package com.alibaba.intl.android.picture.glide.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * Glide's disk cache of the app: a folder of its own in the app's internal cache directory,
 * limited to the given number of bytes.
 */
public class GlideDiskCacheFactory extends DiskLruCacheFactory {

    private static final String DISK_CACHE_NAME = "glide_image_cache";

    public GlideDiskCacheFactory(final Context context, long diskCacheSize) {
        super(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                return new File(context.getCacheDir(), DISK_CACHE_NAME);
            }
        }, diskCacheSize);
    }
}
