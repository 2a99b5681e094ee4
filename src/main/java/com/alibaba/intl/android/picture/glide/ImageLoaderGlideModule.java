package com.alibaba.intl.android.picture.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.alibaba.intl.android.picture.glide.avif.AvifGlideModule;
import com.alibaba.intl.android.picture.glide.cache.GlideDiskCacheFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片库设定参数
 */
@GlideModule
public final class ImageLoaderGlideModule extends AppGlideModule {
    private Context mContext;
    /**
     * Fractions of the app's memory class that Glide may use for its memory cache and bitmap pool.
     * The low-memory value applies on low-RAM devices.
     */
    private static final float MAX_SIZE_MULTIPLIER = 0.15f;
    private static final float LOW_MEMORY_MAX_SIZE_MULTIPLIER = 0.10f;
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes (200 MiB), and the int product fits without overflow.
     */
    private static final long DISK_CACHE_SIZE = 200 * 1024 * 1024;

    /**
     * @param context  application context
     */
    public ImageLoaderGlideModule(Context context) {
        mContext = context;
    }

    /**
     * Sets the log level, default request options, memory size calculator and disk cache.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The static level is read here, when Glide is built, so later changes to sLogLevel do not
        // reach this instance.
        builder.setLogLevel(ImageLoaderConfigure.sLogLevel);
        builder.setDefaultRequestOptions(new RequestOptions());

        // 定义图片所占内存的大小与图片池的大小
        // Calculates best memory cache size for given configuration, estimated average screen size

        final MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
            .setMaxSizeMultiplier(MAX_SIZE_MULTIPLIER)
            .setLowMemoryMaxSizeMultiplier(LOW_MEMORY_MAX_SIZE_MULTIPLIER)
            .build();
        builder.setMemorySizeCalculator(calculator);
        calculator.getArrayPoolSizeInBytes();
        calculator.getBitmapPoolSize();
        calculator.getMemoryCacheSize();

        // 磁盘缓存空间大小
        // Limit internal cache size to <DISK_CACHE_SIZE>
        GlideDiskCacheFactory cacheFactory = new GlideDiskCacheFactory(context, DISK_CACHE_SIZE);
        builder.setDiskCache(cacheFactory);
    }

    /**
     * With manifest parsing off, modules declared in the manifest are not loaded, so
     * registerComponents has to call the AVIF and network modules itself.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }


    /**
     * Registers the avif decoders and the network and app resource loaders.
     * @param context application context
     * @param glide the Glide instance
     * @param registry allows interception and replacement of the default components.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // The AVIF decoders are prepended and the network loaders replace or append, so the two
        // calls below do not depend on each other's order.
        super.registerComponents(context, glide, registry);

        // avif解码器
        new AvifGlideModule().registerComponents(context, glide, registry);

        // 网路通道
        new GlideNetworkModule().registerComponents(context, glide, registry);
    }
}
