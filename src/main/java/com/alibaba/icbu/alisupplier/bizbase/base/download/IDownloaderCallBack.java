/*
 * Callbacks a downloader makes to its owner: fetching its task, reporting progress, completion,
 * errors and teardown, and asking for the URL and headers.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import java.util.Map;

interface IDownloaderCallBack {
    AbsDownloadTask getTask(IDownloader downloader);
    void onError(AbsDownloadTask task, DownloadResult result);
    void onDestroy(IDownloader downloader, AbsDownloadTask task);
    void onComplete(AbsDownloadTask task);
    void onDownloading(AbsDownloadTask task);
    String buildDownloadUrl(final AbsDownloadTask task);
    Map<String,String> buildHeaderParams(final AbsDownloadTask task);

}
