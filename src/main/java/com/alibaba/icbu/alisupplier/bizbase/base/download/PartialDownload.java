/*
 * Downloads a URL into an already opened RandomAccessFile and, when a read fails mid-stream,
 * retries with an HTTP Range request from the bytes already written. start notifies the listener
 * and calls downloadRecursive at offset 0. Each call checks the status, seeks, copies the body in
 * 4 KB chunks and reports progress through nodifyListener. The attempt counter, byte count and
 * progress step are instance fields that are never reset, and every retry shares them.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PartialDownload {
    private DownloadListener mDownloadListener;
    private int                     logStep            = 0;

    /**
     * Caps downloadRecursive calls, counted in mRequestTime including the first; the 21st call
     * throws.
     */
    protected int MAX_REQUEST_TIME = 20;
    protected int mRequestTime = 0;

    private RandomAccessFile        mDestFile;
    private String mUrl;
    private String mDestPath;
    private long mTotalBytes;
    private long hadReadBytes = 0;

    public PartialDownload(String url, String dstFile, RandomAccessFile dstFileFD, long totalBytes, DownloadListener listener) {
        this.mUrl = url;
        this.mDestPath = dstFile;
        this.mDestFile = dstFileFD;
        this.mTotalBytes = totalBytes;
        this.mDownloadListener = listener;
    }

    /**
     * A passed-in connection is used as is; only for null is a new request opened with a Range
     * starting at offset.
     */
    public void downloadRecursive(HttpURLConnection httpConnection, long offset) throws IOException {
        HttpURLConnection connection = httpConnection;

        mRequestTime ++;

        if (mRequestTime > MAX_REQUEST_TIME) {
            throw new IOException(AppContext.getInstance().getContext().getString(R.string.partial_download_exceeded_the_maximum_number_of_attempts));
        }

        if (connection == null) {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("RANGE", "bytes=" + offset + "-");
            connection.connect();
        }

        final int statusCode = connection.getResponseCode();
        // 206/100 is 2 and passes; 304/100 is 3 and throws with the response message.
        if (statusCode / 100 != 2) {
            String message = connection.getResponseMessage();
            connection.disconnect();
            throw new IOException(message);
        }
        if (offset > 0 && statusCode != HttpURLConnection.HTTP_PARTIAL) {
            // The server sent the whole body instead of a range, so write it from the start.
            offset = 0;
            hadReadBytes = 0;
        }

        BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
        byte[] bytes = new byte[1024 * 4];
        // Seeking to offset makes a ranged retry continue after the bytes already stored instead
        // of overwriting them.
        mDestFile.seek(offset);

        int len = -1;
        try {
            while ((len = bis.read(bytes)) != -1) {
                mDestFile.write(bytes, 0, len);

                hadReadBytes += len;

                nodifyListener(hadReadBytes, mTotalBytes);
            }

            if (mDownloadListener != null) { // 下载完成
                mDownloadListener.onFinish(mUrl, mDestPath, hadReadBytes, null);
            }
        } catch (Exception e) {                // 下载失败
            Log.e(Downloader.sTAG, e.getMessage() + "", e);
            // len holds the last read result, so after a normal loop end it is -1 and an exception
            // from onFinish is rethrown; a retry resumes at hadReadBytes.
            if (len > 0 && hadReadBytes < mTotalBytes) { // 如果已经下载了一部分了，就重连
                downloadRecursive(null, hadReadBytes);
            } else {
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }

    public void nodifyListener(long hadReadBytes, long totalBytes) throws IOException {
        if (mDownloadListener != null) {
            // Progress is counted in tenths: 250 of 1000 bytes gives step 2; callbacks fire only
            // on a step change, so the first comes at 10%.
            int newStep = (int) ((hadReadBytes * 10) / totalBytes);
            if (logStep != newStep) { // 每10%通知一下
                logStep = newStep;
                mDownloadListener.onDownloading(mUrl, totalBytes, hadReadBytes);
            }
        }
    }

    public void start(@Nullable HttpURLConnection connection) throws IOException {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStart(mUrl, mDestPath);       // 通知开始下载
            mDownloadListener.onSupportPartialDownload(); // 断点续传
        }

        downloadRecursive(connection, 0);
    }
}
