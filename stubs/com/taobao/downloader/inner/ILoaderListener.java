/*
 * Stand-in for the file download SDK (downloader): told how a download goes.
 */
package com.taobao.downloader.inner;

public interface ILoaderListener {
    void onStart();

    void onProgress(long current, long total);

    void onCompleted(boolean fromCache, long time);

    void onCanceled();

    void onPaused(boolean paused);

    void onError(int errorCode, String errorMessage);
}
