/*
 * Records at construction whether the listener was created on the Android main thread. Code
 * delivering download callbacks can read isMainThread to choose where to run the subclass's
 * onWaiting, onDownloading, onPaused, onComplete, onCanceled or onError.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.os.Looper;

/**
 * 下载状态的监听器 子类均需实现几个方法 1、非UI线程下调用实现方法 2、UI线程下调用实现方法
 */
public abstract class AbsDownloadListener {
    private boolean mainThread = false;

    public AbsDownloadListener() {
        // 判断是否是主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The check runs once in the constructor, so the flag describes the creating thread,
            // not the thread that later calls back.
            mainThread = true;
        }
    }

    /**
     * 是否依据当前线程反馈结果的标志位，后续反馈结果的实际执行位置可以根据此位置选择合适的方法
     */
    public boolean isMainThread() {
        return mainThread;
    }

    /**
     * 下载被取消了
     */
    public abstract void onCanceled(DownloadTask downloadTask);

    /**
     * 下载完成
     */
    public abstract void onComplete(DownloadTask downloadTask);

    /**
     * 即时的下载状态以及进度
     */
    public abstract void onDownloading(DownloadTask downloadTask);

    /**
     * 下载异常
     *
     * @param info 失败的原因
     */
    public abstract void onError(DownloadTask downloadTask, DownloadResult info);

    /**
     * 下载被暂停了
     */
    public abstract void onPaused(DownloadTask downloadTask);

    /**
     * 下载处于等待中
     */
    public abstract void onWaiting(DownloadTask downloadTask);

}
