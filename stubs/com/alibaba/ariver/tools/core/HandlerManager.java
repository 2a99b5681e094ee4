/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.tools.core): a plain replacement that lets the
 * program's code run; written from what its callers use. runOnWorkerThread runs the runnable after the delay on
 * one worker thread of its own.
 */
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerManager {
    private static HandlerManager sInstance;
    private Handler worker;

    public static HandlerManager getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerManager();
        }
        return sInstance;
    }

    public synchronized Object runOnWorkerThread(Object p0, int p1) {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ariver-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        worker.postDelayed((Runnable) p0, p1);
        return null;
    }
}
