/*
 * A HandlerThread that owns its own Handler and lets callers post Runnables and Messages onto its
 * looper. The Handler is created in start, so every post and send method does nothing until start
 * has been called. Posted Runnables are wrapped in WxRunnable. If monitoring was enabled at
 * construction, the wrapper gets this thread as its MonitorHandler and is committed to a
 * MonitorHandlerImpl sized for one thread. The MonitorHandler callbacks forward to that impl while
 * the global switch stays on.
 */
package com.alibaba.wxlib.thread.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandler;
import com.alibaba.wxlib.thread.threadpool.monitor.MonitorHandlerImpl;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;

public class WXHandlerThread extends HandlerThread implements MonitorHandler {

    private Handler mHandler;

    private MonitorHandlerImpl mMonitorHandler;

    public WXHandlerThread(String name) {
        super(name);
        if (ThreadPoolMonitorSwitch.sMonitorSwitch) {
            // Sized for one thread; the pool class passes its maximum pool size at this point.
            mMonitorHandler = new MonitorHandlerImpl(1);
            mMonitorHandler.setBlockTime(8000L, 5000L);
        }
    }

    @Override
    public void start() {
        super.start();
        // getLooper blocks until the new thread has prepared its looper, so the Handler can be
        // bound right after super.start().
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
    }

    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        WxRunnable wxRunnable = new WxRunnable(runnable);
        mHandler.post(wxRunnable);
        if (mMonitorHandler != null && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            // setMonitorHandler(this) links the wrapper to the forwarding MonitorHandler methods
            // below, which check the switch again.
            wxRunnable.setMonitorHandler(this);
            wxRunnable.setThread(this);
            mMonitorHandler.commit(wxRunnable);
        }
    }

    public void postDelay(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        WxRunnable wxRunnable = new WxRunnable(runnable);
        mHandler.postDelayed(wxRunnable, delay);
        // Unlike post, this checks only that the monitor object exists, not the current switch
        // value.
        if (mMonitorHandler != null) {
            wxRunnable.setMonitorHandler(this);
            wxRunnable.setThread(this);
            mMonitorHandler.commit(wxRunnable);
        }
    }

    public void sendMessage(Message msg) {
        // Null messages, and calls made before start, are ignored.
        if (msg == null || mHandler == null) {
            return;
        }

        mHandler.sendMessage(msg);
    }

    /**
     * 延迟多少毫秒后发送空消息
     *
     * @param what
     * @param delayMillis
     */
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 延迟多少毫秒后发送消息
     * @param msg
     * @param delayMillis
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public void commit(WxRunnable runnable) {
        if (mMonitorHandler != null && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            mMonitorHandler.commit(runnable);
        }
    }

    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        if (mMonitorHandler != null && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            // The impl receives this HandlerThread as the thread, not the thread argument.
            mMonitorHandler.beforeExecute(this, runnable);
        }
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        if (mMonitorHandler != null && ThreadPoolMonitorSwitch.sMonitorSwitch) {
            mMonitorHandler.afterExecute(runnable, throwable);
        }
    }

    @Override
    public void terminated() {

    }
}
