package com.alibaba.intl.android.freeblock.download;

import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

/**
 * Told how the download of a template binary ended.
 */
public interface DownloadCallback {

    void onFinished(FreeBlockTemplate template);

    void onFailed(FreeBlockTemplate template);
}
