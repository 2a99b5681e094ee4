package com.alibaba.icbu.cloudmeeting.dynamic;

/**
 * Told how a DownloadTask goes. Progress comes as a whole percent with the bytes so far and the
 * total; a simulated progress (length unknown) gives -1 for both byte counts.
 */
public interface DownloadProgressListener {
    void onProgress(int percent, long downloadedBytes, long totalBytes);

    void onComplete();

    void onCanceled();

    void onError(Exception e);
}
