/*
 * Fetches a URL into a local file over HttpURLConnection. download first asks for the whole file
 * as a byte range. A 206 reply hands the open connection to PartialDownload, while any other 2xx
 * reply falls back to fullDownload, which streams the body into the file from offset 0. Any other
 * status disconnects and throws IOException with the server's message. Progress and completion go
 * to an optional DownloadListener.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    public static String sTAG = "Downloader";

    public static void download(String url, String destUrl) throws IOException {
        download(url, destUrl, null);
    }

    /**
     * Copies the body in 4096-byte reads, calling onDownloading whenever the completed tenth
     * changes. With fileLength 100000, total after two reads is 8192, and 8192*10/100000 gives 0,
     * so no notice. After three reads it is 12288, giving 1, so the first notice fires.
     */
    public static void fullDownload(HttpURLConnection connection, String destUrl, @Nullable DownloadListener downloadListener) throws IOException {
        long fileLength = connection.getContentLength();
        RandomAccessFile file = Utils.createFile(destUrl, fileLength);
        InputStream input = new BufferedInputStream(connection.getInputStream());
        byte[] buffer = new byte[4096];
        int readCount = 0;
        long total = 0;
        file.seek(0);
        int lastTime = 0;
        try {
            while ((readCount = input.read(buffer)) != -1) {
                file.write(buffer, 0, readCount);
                total += readCount;
                // 进度每变化十分之一通知一次
                if (downloadListener != null && lastTime != (int) (total * 10 / fileLength)) {
                    lastTime = (int) (total * 10 / fileLength);
                    downloadListener.onDownloading(connection.getURL().getPath(), fileLength, total);
                }
            }
        } finally {
            connection.disconnect();
            input.close();
            file.close();
        }
        // onFinish fires only when the byte count equals the declared content length, so a short
        // body ends with no completion call.
        if (total == connection.getContentLength() && downloadListener != null) {
            downloadListener.onFinish(connection.getURL().getPath(), destUrl, (int) total, null);
        }
    }

    public static void download(String url, String destUrl, @Nullable DownloadListener downloadListener) throws IOException {
        URL apkUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) apkUrl.openConnection();
        // Requesting the range from byte 0 returns the whole file either way, but a 206 reply
        // shows the server honours ranges.
        connection.setRequestProperty("RANGE", "bytes=0-");
        connection.connect();
        Utils.printResponseHeader(connection);

        if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
            // The target file is created with the declared length before the connection is handed
            // to PartialDownload.
            RandomAccessFile file = Utils.createFile(destUrl, connection.getContentLength());
            PartialDownload downloadThread = new PartialDownload(url, destUrl, file, connection.getContentLength(), downloadListener);
            downloadThread.start(connection);
        } else if ((connection.getResponseCode() / 100) == 2) {
            // 不支持断点续传
            fullDownload(connection, destUrl, downloadListener);
        } else {
            String message = connection.getResponseMessage();
            connection.disconnect();
            throw new IOException(message);
        }
    }
}
