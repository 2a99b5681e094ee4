package com.alibaba.intl.android.freeblock.engine.dinamic.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.log.DXRemoteLog;
import com.taobao.android.dinamicx.template.download.IDXDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Dx, Base64下载实现
 *
 * @description 从网络下载或base64解码模板
 */
public class DxMixDownloaderImpl implements IDXDownloader {

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. Any exception here is
     * tracked and turned into an empty array, not null.
     */
    private byte[] decodeTemplate(String template) {
        try {
            return Base64.decode(template, Base64.DEFAULT);
        } catch (Exception e) {
            FreeBlockTracker.trackDecodeFailed();
            return new byte[0];
        }
    }

    private byte[] downloadTemplate(String url) {
        if (TextUtils.isEmpty(url)) {
            DXRemoteLog.remoteLogi(url + "下载链接为空");
            return null;
        }

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL urlLoad = new URL(url);
            urlConnection = (HttpURLConnection) urlLoad.openConnection();

            inputStream = urlConnection.getInputStream();
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies the body in 2048-byte chunks until read returns -1, building the whole
            // template in memory.
            byte[] buffer = new byte[2048];
            int length;
            while ((length = bufferedStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            urlConnection.disconnect();
            inputStream.close();
            byte[] data = output.toByteArray();
            output.flush();
            return data;
        } catch (Exception e) {
            if (DinamicXEngine.isDebug()) {
                e.printStackTrace();
            }
            FreeBlockTracker.trackDXDownloadFailed(url, e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public byte[] download(String url) {
        // Handled before the scheme check, so an empty string never reaches the network or the
        // decoder.
        if (TextUtils.isEmpty(url)) {
            return new byte[0];
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return downloadTemplate(url);
        }

        return decodeTemplate(url);
    }
}
