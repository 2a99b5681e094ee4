package com.alibaba.icbu.alisupplier.bizbase.base.download;

/**
 * A {@link DownloadListener} that ignores every callback; override the ones you need.
 */
public class SimpleDownloadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String path) {
    }

    @Override
    public void onFinish(String url, String path, long fileSize, String mimeType) {
    }

    @Override
    public void onDownloading(String url, long fileSize, long downloadedSize) {
    }

    @Override
    public void onSupportPartialDownload() {
    }
}
