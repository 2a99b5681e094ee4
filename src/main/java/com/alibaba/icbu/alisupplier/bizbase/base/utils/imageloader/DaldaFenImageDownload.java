package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader of Universal Image Loader, bound to the application context: reads
 * network, file, content, asset and drawable uris.
 */
public class DaldaFenImageDownload extends BaseImageDownloader {

    public DaldaFenImageDownload() {
        super(AppContext.getInstance().getContext());
    }
}
