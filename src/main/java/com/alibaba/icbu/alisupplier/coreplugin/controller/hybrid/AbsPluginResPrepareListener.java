/*
 * Abstract callback for resource preparation. When it is constructed, it records whether it was
 * created on the main looper's thread and exposes that to package code through isMainThread.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.os.Looper;

/**
 * {@link HybridAppResourceLoadController#prepareResource(AbsPluginResPrepareListener)}的回调.
 */
public abstract class AbsPluginResPrepareListener {
    private boolean mainThread = false;

    public AbsPluginResPrepareListener() {
        // A thread without a Looper gets null from myLooper, so it never matches the main Looper
        // and the flag stays false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainThread = true;
        }
    }

    /**
     * @return true:当前回调函数是main线程，false:当前是子线程
     */
    boolean isMainThread() {
        return mainThread;
    }

    /**
     * 下载开始
     */
    protected abstract void beginDownload();

    /**
     * 解压开始
     */
    protected abstract void beginUnzip();

    /**
     * 下载and解压结束
     */
    protected abstract void onComplete();

    /**
     * 出错
     *
     * @param error PluginResPrepareError
     */
    protected abstract void onError(PluginResPrepareError error);

    /**
     * 任务取消
     */
    protected abstract void onCancel();
}
