/*
 * Settings a downloader reads: buffer size, progress thresholds, network state, callback target
 * and whether to check MD5.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

public interface IDownloaderConfig {
    int getRWBufferSize();
    long getMinSizeNotify();
    long getMinOffsetNotify();
    boolean isNetWorkConnected();
    IDownloaderCallBack getCallBack();
    boolean isMd5Check();
}
