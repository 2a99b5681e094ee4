/*
 * Callbacks a download hub makes for each task state change, plus hooks through which the caller
 * supplies a task's URL and request headers.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import java.util.Map;

public interface IDownloadHubCallBack {
    void onError(AbsDownloadTask task, DownloadResult result);
    void onCanceled(AbsDownloadTask task);
    void onComplete(AbsDownloadTask task);
    void onDownloading(AbsDownloadTask task);
    void onPaused(AbsDownloadTask task);
    void onWating(AbsDownloadTask task);
    String buildDownloadUrl(final AbsDownloadTask task);
    Map<String, String> buildHeaderParams(final AbsDownloadTask task);
}
