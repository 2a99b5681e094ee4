package com.alibaba.icbu.alisupplier.bizbase.base.download;

/**
 * 下载过程回调
 */
public interface DownloadListener {
    /**
     * 提供下载开始回调
     * @param url
     * @param path
     */
    void onDownloadStart(String url, String path);
    /**
     * @param url
     * @param path
     * @param fileSize 若为负值表示未知
     * @param mimeType
     */
    void onFinish(String url, String path, long fileSize, String mimeType);

    /**
     * 更新下载进度
     * @param url
     * @param fileSize 若为负值表示未知
     * @param downloadedSize 已经接收到的数据
     */
    void onDownloading(String url, long fileSize, long downloadedSize);

    /**
     * 支持断点续传时回调
     */
    void onSupportPartialDownload();
}
