package com.alibaba.wxlib.thread.threadpool;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandler;

/**
 * Wraps a task handed to a pool or a handler thread so that the monitor, when one is set, hears
 * when the task starts and ends.
 */
public class WxRunnable implements Runnable {
    private final Runnable mRunnable;
    private MonitorHandler mMonitorHandler;
    private Thread mThread;

    public WxRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    public void setMonitorHandler(MonitorHandler monitorHandler) {
        mMonitorHandler = monitorHandler;
    }

    /** The thread the task runs on, when known in advance (a handler thread). */
    public void setThread(Thread thread) {
        mThread = thread;
    }

    @Override
    public void run() {
        MonitorHandler monitorHandler = mMonitorHandler;
        if (monitorHandler != null) {
            monitorHandler.beforeExecute(mThread != null ? mThread : Thread.currentThread(), this);
        }
        Throwable error = null;
        try {
            if (mRunnable != null) {
                mRunnable.run();
            }
        } catch (RuntimeException | Error e) {
            error = e;
            throw e;
        } finally {
            if (monitorHandler != null) {
                monitorHandler.afterExecute(this, error);
            }
        }
    }
}
