/*
 * Wraps a shared download queue from the downloader library. One instance, created when the class
 * loads, builds and starts a RequestQueue with two worker threads and a fixed retry policy.
 * download turns each call into a high-priority request and maps its listener events onto
 * UpdateCallback: start is forwarded, completion becomes success, and cancel and error become
 * failure, while progress and pause are dropped.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.IRetryPolicy;

import java.io.File;
import java.math.BigInteger;

public class QAPDownloader {

    /**
     * Built when the class is loaded, which reads IWB.getApplication() at that moment; getInstane
     * only hands out this one instance.
     */
    private static QAPDownloader sInstane = new QAPDownloader();

    private RequestQueue requestQueue  ;
    private QAPDownloader() {

        // Connect and read timeouts are both 15000 and the retry count is 2, for every request on
        // this queue.
        QueueConfig config =  new QueueConfig.Build().setThreadPoolSize(2)
                .setNetwork(Request.Network.MOBILE)
                .setAutoResumeLimitReq(true)
                .setRetryPolicy(new IRetryPolicy() {
                    @Override
                    public int getConnectTimeout() {
                        return 15000;
                    }

                    @Override
                    public int getReadTimeout() {
                        return 15000;
                    }

                    @Override
                    public int getRetryCount() {
                        return 2;
                    }
                })
        .build();
        requestQueue = new RequestQueue(
                IWB.getApplication(),
                config
        );
        requestQueue.start();
    }

    public static QAPDownloader getInstane() {
        return sInstane;
    }

    public void download(Context context, final String pluginId, String url, String md5, final String cachePath, final String fileName, final UpdateCallback callback){
        // Traffic tag suffix taken from the plugin id's low 16 bits when the id is all digits,
        // else 0; e.g. "70000" gives 70000 & 0xFFFF = 4464 (0x1170). BigInteger accepts digit
        // strings of any length, and the mask keeps the result within 0..65535.
        final int finalTag = !TextUtils.isEmpty(pluginId) && TextUtils.isDigitsOnly(pluginId) ? (new BigInteger(pluginId).intValue() & 0xFFFF) : 0;
        Request request = new Request.Build()
                .setUrl(url)
                .setUseCache(true)
                .setCachePath(cachePath)
                .setName(fileName)
                .setPriority(Request.Priority.HIGH)
                .setMd5(md5)
                .setListener(new ILoaderListener() {
                                 @Override
                                 public void onStart() {
                                     // Notifies the caller first, then tags traffic on the current
                                     // thread as 0x5A810000 plus the suffix, e.g. 0x5A811170 for
                                     // id 70000.
                                     if(callback != null){
                                         callback.onDownloadStart();
                                     }

                                     // 为下载线程的流量统计打标
                                     TrafficStats.setThreadStatsTag(0x5A810000 + finalTag);
                                 }

                                 @Override
                                 public void onProgress(long current, long total) {
                                 }

                                 @Override
                                 public void onCompleted(boolean completed, long time) {
                                     if (callback != null) {
                                         // Success hands on the file at cachePath/fileName, the
                                         // same location given to setCachePath and setName.
                                         callback.onDownloadSuccess(new File(cachePath, fileName));
                                     }
                                 }

                                 @Override
                                 public void onCanceled() {
                                     if (callback != null) {
                                         // A cancel is reported as a failure with code "cancel"
                                         // and an empty message.
                                         callback.onDownloadFail("cancel", "");
                                     }
                                 }

                                 @Override
                                 public void onPaused(boolean paused) {
                                 }

                                 @Override
                                 public void onError(int errorCode, String errorMessage) {
                                     if (callback != null) {
                                         // The library's numeric error code is turned into a
                                         // string for the callback.
                                         callback.onDownloadFail(String.valueOf(errorCode), errorMessage);
                                     }
                                 }
                             }

                ).build();
        requestQueue.add(request);
    }
}
