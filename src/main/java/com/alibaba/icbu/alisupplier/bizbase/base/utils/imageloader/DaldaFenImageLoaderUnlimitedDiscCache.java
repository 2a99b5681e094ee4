package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * The app's disc cache of Universal Image Loader: no size limit, files named by the given
 * generator, with an optional reserve directory used when the cache directory isn't available.
 */
public class DaldaFenImageLoaderUnlimitedDiscCache extends UnlimitedDiskCache {

    public DaldaFenImageLoaderUnlimitedDiscCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
