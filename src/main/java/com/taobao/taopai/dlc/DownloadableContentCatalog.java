/*
 * Holds the context, data service and content cache that content nodes reach through the getters,
 * and owns the root sticker CategoryDirectory. Its add methods are one-off fetches: they look up a
 * download URL through the data service, then pass it to the cache under a fixed type. An error
 * from either step ends the returned Single.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.Single;

import java.io.File;

public class DownloadableContentCatalog {
    /**
     * Passed as the version to the category request.
     */
    static final int STICKER_VERSION_2 = 2;
    private final Context context;
    private final DataService dataService;
    private final DownloadableContentCache cache;
    private final CategoryDirectory stickerDirectory;

    public DownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, int channelCode, Long templateId, String bizLine) {
        this.context = context;
        this.dataService = dataService;
        this.cache = cache;
        // CategoryDirectory's constructor only stores this reference.
        this.stickerDirectory = new CategoryDirectory(this,channelCode,templateId,bizLine, STICKER_VERSION_2);
    }

    public Single<File> addFilter(String tid) {
        return dataService.getVideoMaterialContentParsed(tid)
                .flatMap(item -> {
                    return cache.addArchiveToCache(14, tid, item.downloadUrl);
                });
    }

    public Single<File> addMusic(String tid, int duration) {
        return dataService.getMusicUrl(tid, duration)
                .flatMap(item -> {
                    // Music goes through addFileToCache, so it is stored as the downloaded file
                    // rather than unpacked.
                    return cache.addFileToCache(7, tid, item.url);
                });
    }

    public Single<PasterItemBean> addSticker(String tid) {
        return dataService.getVideoMaterialContentParsed(tid)
                .flatMap(item -> {
                    return addSticker(tid, item.downloadUrl);
                })
        ;
    }

    /**
     * Type 9 matches ContentItem, so a sticker fetched here is found by ContentItem's cache lookup
     * for the same tid and URL. The returned bean carries only url and zipPath.
     */
    public Single<PasterItemBean> addSticker(String tid, String itemUrl) {
        return cache.addArchiveToCache(9, tid, itemUrl)
                .map(zipPath -> {
                    final PasterItemBean spec = new PasterItemBean();
                    spec.url = itemUrl;
                    spec.zipPath = zipPath;
                    return spec;
                });
    }

    public DownloadableContentCache getCache() {
        return cache;
    }

    public Context getContext() {
        return context;
    }

    public DataService getDataService() {
        return dataService;
    }

    public CategoryDirectory getStickerDirectory() {
        return stickerDirectory;
    }
}
