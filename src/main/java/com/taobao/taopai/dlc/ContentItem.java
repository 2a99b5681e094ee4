/*
 * Leaf node for one sticker described by a PasterItemBean, which it updates in place. The URL
 * phase asks the data service for the item's download URL; when zipUrl is already known, it looks
 * up the cache on an I/O thread instead. If the archive is already cached, it sets zipPath and
 * marks content present. The content phase downloads and unpacks the archive through the catalog's
 * cache and records the resulting directory in zipPath.
 */
package com.taobao.taopai.dlc;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ContentItem extends AbstractContentNode {
    private final int type;
    private final PasterItemBean metadata;

    public ContentItem(DownloadableContentCatalog catalog, @NonNull PasterItemBean metadata) {
        super(catalog, STATE_ITEM_INIT);
        this.metadata = metadata;
        // Cache type 9 is the same scheme that DownloadableContentCatalog.addSticker uses, so both
        // paths share cached archives.
        this.type = 9;
    }

    private void onContentResult(File path, Throwable e) {
        if (null != path) {
            metadata.zipPath = path;
            onLoadContentResult(true, null);
        } else {
            onLoadContentResult(false, e);
        }
    }

    private void onContentUrlResult(MaterialContent content, Throwable e) {
        if (null != content) {
            metadata.zipUrl = content.downloadUrl;
            metadata.itemId = content.itemId;
            metadata.itemName = content.itemName;
            metadata.itemMainUrl = content.itemMainUrl;
            if (null != metadata.zipUrl) {
                metadata.zipPath = catalog.getCache().getCachedPath(type, metadata.tid, metadata.zipUrl);
            }
        }

        // Success only requires a non-null content, even when its downloadUrl is null. A later
        // loadContent then hands a null URL to the cache, which ends with an error.
        onLoadUrlResult(null != content, e);

        // Checked even when the lookup failed, so a zipPath set earlier still marks content
        // present.
        if (null != metadata.zipPath) {
            onLoadContentResult(true, null);
        }
    }

    @Override
    public Disposable doLoadContent() {
        final DownloadableContentCache cache = catalog.getCache();
        return cache.addArchiveToCache(type, metadata.tid, metadata.zipUrl)
                   .subscribe((path, e) -> {
                       onContentResult(path, e);
                   });
    }

    @Override
    public Disposable doLoadUrl() {
        if (TextUtils.isEmpty(metadata.zipUrl)) {
            return catalog.getDataService()
                    .getVideoMaterialContentParsed(metadata.tid)
                    .subscribe((item, e) -> {
                        onContentUrlResult(item, e);
                    });
        }else{
            // The emitter calls onNext once, and the result is handled on the main thread, so the
            // state changes happen there.
            return Observable.create(
                    e->{
                        metadata.zipPath = catalog.getCache().getCachedPath(type,metadata.tid,metadata.zipUrl);
                        e.onNext(metadata);
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    paterItem->{
                        onLoadUrlResult(true,null);
                        if(null !=metadata.zipPath){
                            onLoadContentResult(true,null);
                        }
                    }
            );

        }
    }

    public PasterItemBean getMetadata() {
        return metadata;
    }

    @Override
    public String getName() {
        return metadata.name;
    }

    @Override
    public long getRuntimeId() {
        return metadata.tid.hashCode();
    }
}
