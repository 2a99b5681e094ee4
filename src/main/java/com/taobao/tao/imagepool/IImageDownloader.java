package com.taobao.tao.imagepool;

/**
 * Downloads the bytes of one image url for the pool and tells its notifier how it went.
 */
public interface IImageDownloader {
    /** Starts downloading the url last set. */
    void startDownload();

    /** Stops the running download, if any. */
    void stop();

    /** Sets the request id and the url to download (the size the caller expects, in bytes). */
    void setURL(String id, String url, int size);

    /** Stops and lets go of what the downloader holds. */
    void destroy();

    /**
     * Hears a downloader: the result code with the bytes (null on failure) and the request id,
     * and the progress while bytes come in.
     */
    interface DownloadNotifier {
        void notify(int resultCode, byte[] data, String requestId);

        void onProgress(String desc, int received, int total);
    }
}
