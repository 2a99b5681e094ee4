/*
 * Runs posted Runnables one at a time, in the order they were posted, on a single background
 * HandlerThread. The thread is created and started on first use. postRunnable queues work on it,
 * and exit quits that thread's looper.
 */
package com.alibaba.icbu.app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class AsyncTaskUtil {
    private static AsyncTaskUtil instance;
    private HandlerThread thread = new HandlerThread(AsyncTaskUtil.class.getName());
    private Handler handler;

    private AsyncTaskUtil() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    private static AsyncTaskUtil getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskUtil.class) {
                if (instance == null) {
                    instance = new AsyncTaskUtil();
                }
            }
        }
        return instance;
    }

    /**
     * After exit the same quit thread stays in the singleton, so work posted later is not run.
     */
    public static void postRunnable(Runnable runnable) {
        getInstance().handler.post(runnable);
    }

    public static void exit(){
        getInstance().thread.quit();
    }
}
