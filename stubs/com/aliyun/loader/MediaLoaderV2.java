/*
 * Stand-in for the Aliyun media SDK (com.aliyun.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.loader;

public class MediaLoaderV2 {
    private static MediaLoaderV2 sInstance;
    public static MediaLoaderV2 getInstance() {
        if (sInstance == null) {
            sInstance = new MediaLoaderV2();
        }
        return sInstance;
    }

    private int mNextTaskId;

    /** Nothing is downloaded here: the task gets an id and no callback follows. */
    public synchronized String addTask(PreloadTask task, OnPreloadListener listener) {
        return "preload_" + (++mNextTaskId);
    }
}
