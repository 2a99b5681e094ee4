/*
 * Supplies the download URL and request headers for one task.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import java.util.Map;

public interface IDownloadProgressListener {
    String buildDownloadUrl(DownloadTask task);
    Map<String, String> buildHeaderParams(DownloadTask task);
}
