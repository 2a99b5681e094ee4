/*
 * Loads templates by checking the template's own bin, then a memory cache, then a disk cache in
 * "fb_temps", and downloads only when all of these come up empty. A finished download is handed to
 * saveTemplate, which writes it to the cache on ConfigCenter's executor, and then the caller's
 * LoadCallback runs. One shared instance owns the cache manager and the downloader. It is built on
 * the first getInstance call.
 */
package com.alibaba.intl.android.freeblock.template;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.freeblock.cache.CacheManager;
import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.download.DownloadCallback;
import com.alibaba.intl.android.freeblock.download.TemplateDownloader;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;

public class TemplateManager {
    /**
     * Created on the first getInstance call; the Context given in later calls is not used.
     */
    private static TemplateManager sInstance;
    private CacheManager mCacheManager;
    private TemplateDownloader mDownloader;

    private TemplateManager(Context context) {
        // Keeps the application context, so the cache holds no reference to a shorter-lived
        // context passed in.
        mCacheManager = new CacheManager.Builder()
                .context(context.getApplicationContext())
                .cacheDir("fb_temps")
                .memCacheSize(20)
                .build();
        mDownloader = new TemplateDownloader();
    }

    public static TemplateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TemplateManager(context);
        }
        return sInstance;
    }

    /**
     * On a cache hit the bin is copied into the template and the callback runs on the calling
     * thread before this returns. On a miss it runs later from the download. On a failed download,
     * or when downloadTemplate drops the template, callback is never called. An invalid template
     * makes getTemplateBinFromCache throw IllegalArgumentException out of this method.
     */
    public void asyncLoadTemplate(FreeBlockTemplate template, LoadCallback callback) {
        String bin = getTemplateBinFromCache(template);
        if (!TextUtils.isEmpty(bin)) {
            template.templateBin = bin;
            if (callback != null) {
                callback.loaded(template);
            }
            return;
        }

        downloadTemplate(template, new DownloadCallback() {
            @Override
            public void onFinished(FreeBlockTemplate template) {
                // saveTemplate only schedules the write, so the callback may run before the bin is
                // in the cache.
                TemplateManager.this.saveTemplate(template);
                if (callback != null) {
                    callback.loaded(template);
                }
            }

            @Override
            public void onFailed(FreeBlockTemplate template) {
                if (template != null) {
                    // Only a tracker event is sent, with an empty reason; the LoadCallback is not
                    // told.
                    FreeBlockTracker.trackDownloadFailed(template.name, "");
                }
            }

        });
    }

    /**
     * Templates that fail checkValid or have no templateUrl are dropped silently: neither
     * DownloadCallback method is called.
     */
    public void downloadTemplate(FreeBlockTemplate template, DownloadCallback callback) {
        if (!template.checkValid() || TextUtils.isEmpty(template.templateUrl)) {
            return;
        }
        mDownloader.downloadTemplate(template, callback);
    }

    /**
     * Every lookup is keyed by template.name. When bin, memory and disk all miss, whatever the
     * disk lookup returns (null or empty) is passed back. A null or invalid template throws
     * instead of returning.
     */
    public String getTemplateBinFromCache(FreeBlockTemplate template) {
        if (template == null || !template.checkValid()) {
            throw new IllegalArgumentException("template is not valid");
        }

        String bin = template.templateBin;
        if (!TextUtils.isEmpty(bin)) {
            return bin;
        }
        bin = mCacheManager.getTemplateFromMemory(template.name);
        if (!TextUtils.isEmpty(bin)) {
            return bin;
        }
        bin = mCacheManager.getTemplateFromDisk(template.name);
        return bin;
    }

    public void saveTemplate(final FreeBlockTemplate template) {
        // Without a bin there is nothing to store.
        if (!template.hasTemplateBin()) {
            return;
        }
        // With no executor configured the template is not saved at all. Otherwise the write never
        // runs on the calling thread.
        if (ConfigCenter.getInstance().getExecutorService() != null) {
            ConfigCenter.getInstance().getExecutorService().execute(() ->
                    mCacheManager.saveTemplate(template.name, template.templateBin));
        }
    }

    public String[] getAllDiskCacheFiles(){
        return mCacheManager.getAllDiskCache();
    }

    /**
     * Same disk lookup that getTemplateBinFromCache uses, so templateId is the template name that
     * saveTemplate stored under.
     */
    public String getTemplateBinFromDisk(String templateId){
        return mCacheManager.getTemplateFromDisk(templateId);
    }

    public String getTemplateBinFromMem(String templateId){
        return mCacheManager.getTemplateFromMemory(templateId);
    }



}
