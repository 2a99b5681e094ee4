/*
 * Callback for a package fetch: download start, failure or file, then deployment success or
 * failure.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import java.io.File;

public interface UpdateCallback {
    void onDownloadStart();
    void onDownloadFail(String errCode, String errMsg);
    void onDownloadSuccess(File filePath);

    void onUnzipSuccess(File file);
    void onUnzipFail(String errCode, String errMsg);

}
