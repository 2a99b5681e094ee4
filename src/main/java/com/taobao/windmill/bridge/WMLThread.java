/*
 * Provides a started HandlerThread with its own Handler for background work, and a wrapper that
 * stops task exceptions from killing the thread in release builds.
 */
package com.taobao.windmill.bridge;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.taobao.windmill.basic.BasicGlobalHolder;

public class WMLThread extends HandlerThread {
    private Handler mHandler;

    /**
     * getLooper waits until the started thread has a looper, so the handler works as soon as the
     * constructor returns.
     */
    public WMLThread(String threadName) {
        super(threadName);
        start();
        mHandler = new Handler(getLooper());
    }

    /**
     * Null and already wrapped tasks are returned as is, so a task is never wrapped twice.
     */
    public static Runnable secure(Runnable runnable) {
        if (runnable != null && !(runnable instanceof SafeRunnable)) {
            return new SafeRunnable(runnable);
        }
        return runnable;
    }

    @Override
    public boolean quit() {
        // Pending tasks are removed first, so queued work is dropped rather than run.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static class SafeRunnable implements Runnable {
        final static String TAG = "WMLSafeRunnable";

        final Runnable mTask;

        public SafeRunnable(Runnable task) {
            this.mTask = task;
        }

        public boolean isApkDebug() {
            try {
                ApplicationInfo info = BasicGlobalHolder.getContext().getApplicationInfo();
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void run() {
            try {
                if (mTask != null) {
                    mTask.run();
                }
            } catch (Throwable e) {

                // Debuggable builds log and rethrow; other builds log a warning and keep the
                // thread alive.
                if (isApkDebug()) {
                    Log.e(TAG, "SafeRunnable run throw expection:" + e.getMessage());
                    throw e;
                } else {
                    Log.w(TAG, e);
                }
            }
        }
    }
}
