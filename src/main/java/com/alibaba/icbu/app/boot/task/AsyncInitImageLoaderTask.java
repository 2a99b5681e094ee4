/*
 * Runs at launch to set up image loading. It initializes QNImageLoader, applies the remote
 * "image_http_config" redirect setting to ImageLoaderConfigure and keeps that setting updated
 * through a listener, then configures the Universal Image Loader singleton. run fixes this order,
 * so the redirect flag is set before the loader singleton is built. initImageLoader returns early
 * when the singleton is already initialized, which makes a repeated run harmless for that part.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownloaderLruMemoryCache;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageLoaderUnlimitedDiscCache;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.utils.QNImageLoader;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.android.qthread.extra.LocalExecutor;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.util.Map;

public class AsyncInitImageLoaderTask extends QnLauncherAsyncTask {

    public AsyncInitImageLoaderTask() {
        super("InitImageLoaderTask", 1);
    }

    @Override
    public void run() {
        Application context = AppContext.getInstance().getContext();
        QNImageLoader.initialize(context);
        initOrangeConfig(OrangeConfig.getInstance());
        initImageLoader(context);
    }

    private void initImageLoader(Application context) {
        // Universal Image Loader is a process-wide singleton, and this guard keeps the first
        // configuration once init has succeeded.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // Only disk caching is switched on here, and display calls that pass no options of their
        // own inherit it.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // The disk cache lives in the app cache directory from StorageUtils and names files by the
        // MD5 of the image URI, so one URL always maps to one file name.
        DaldaFenImageLoaderUnlimitedDiscCache cache = new DaldaFenImageLoaderUnlimitedDiscCache(cacheDir, null,
                new Md5FileNameGenerator());
        //初始化默认的ImageLoader配置
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(context)
                .taskExecutor(LocalExecutor.getGlobalLIFOPool())
                .taskExecutorForCachedImages(LocalExecutor.getGlobalLIFOPool())
                .memoryCache(new DaldaFenImageDownloaderLruMemoryCache(5 * 1024 * 1024))
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(cache)
                .imageDownloader(new DaldaFenImageDownload())
                .tasksProcessingOrder(QueueProcessingType.LIFO)// LIFO：后进先出
                .build();
        ImageLoader.getInstance().init(imageConfig);
    }

    public static void initOrangeConfig(final OrangeConfig orangeConfig) {
        getImageHttpOrangeConfig(orangeConfig);
        // The config is read once right away and again on each change notification for the
        // namespace, so a value pushed later still reaches ImageLoaderConfigure.
        OrangePlatform.registerListener("image_http_config", (namespace, isFromNetwork) -> getImageHttpOrangeConfig(orangeConfig));
    }

    private static void getImageHttpOrangeConfig(OrangeConfig orangeConfig) {
        Map<String, String> config = orangeConfig.getConfigs("image_http_config");
        // A missing or empty namespace leaves the current redirect setting untouched.
        if (config == null || config.size() == 0) {
            return;
        }
        String followRedirectsConfig = config.get("followRedirects");
        // Redirects are followed unless the value is exactly "0": a missing value, "" or "1" gives
        // true, and only "0" gives false.
        boolean followredirects = TextUtils.isEmpty(followRedirectsConfig) || !"0".equals(followRedirectsConfig);
        ImageLoaderConfigure.getInstance().setFollowRedirects(followredirects);
    }
}
