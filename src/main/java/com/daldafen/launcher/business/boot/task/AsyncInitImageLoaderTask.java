/*
 * Async startup task that initializes QNImageLoader and then, if not already done, configures the
 * Universal Image Loader singleton with an unlimited disc cache, a sized LRU memory cache and a
 * LIFO executor.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Application;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownloaderLruMemoryCache;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageLoaderUnlimitedDiscCache;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.utils.QNImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.android.qthread.extra.LocalExecutor;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

public class AsyncInitImageLoaderTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1012061276);
    }

    public AsyncInitImageLoaderTask() {
        super("InitImageLoaderTask", 1);
    }

    @Override
    public void run() {
        Application application = AppContext.getInstance().getContext();
        // QNImageLoader is initialized on every run, regardless of the ImageLoader check below.
        QNImageLoader.initialize(application);

        initImageLoader(application);
    }

    private void initImageLoader(Application application) {
        // If ImageLoader was already initialized, its existing configuration is kept.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        File cacheDir = StorageUtils.getCacheDirectory(application);
        // Files go to the StorageUtils cache directory with MD5-hashed names, with null as the
        // second argument.
        DaldaFenImageLoaderUnlimitedDiscCache diskCache = new DaldaFenImageLoaderUnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator());
        // Both task executors share the global LIFO pool and processing order is LIFO, so the
        // newest requests are served first; the memory cache gets 5 * 1024 * 1024 = 5,242,880, and
        // disc caching is on by default through the display options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application).taskExecutor(LocalExecutor.getGlobalLIFOPool()).
                taskExecutorForCachedImages(LocalExecutor.getGlobalLIFOPool()).
                memoryCache(new DaldaFenImageDownloaderLruMemoryCache(5 * 1024 * 1024)).defaultDisplayImageOptions(options).
                diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(diskCache).
                imageDownloader(new DaldaFenImageDownload()).	tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }
}
