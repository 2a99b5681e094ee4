/*
 * Control surface of one downloader: start, stop, scheduling, an identifying tag and its config.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

interface IDownloader {
    void start();
    void stop();
    void schedule();
    void setTag(String id);
    String getTag();
    boolean isTag(String otherId);
    void setConfig(IDownloaderConfig config);
}
