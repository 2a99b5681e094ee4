/*
 * Stand-in for the file download SDK (downloader): time limits and retries of a download queue.
 */
package com.taobao.downloader.inner;

public interface IRetryPolicy {
    int getConnectTimeout();

    int getReadTimeout();

    int getRetryCount();
}
