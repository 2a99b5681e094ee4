package com.alibaba.tcms.notice;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one background thread on which push notices are worked out before they are shown.
 */
public class XPushHandlerThread {
    private static final XPushHandlerThread INSTANCE = new XPushHandlerThread();

    private HandlerThread thread;
    private Handler handler;

    private XPushHandlerThread() {
    }

    public static XPushHandlerThread getInstance() {
        return INSTANCE;
    }

    /** Starts the thread, if it isn't running. */
    public synchronized void init() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("XPushHandlerThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /** The handler of the thread, which is started first when needed. */
    public synchronized Handler getHandler() {
        init();
        return handler;
    }

    /** Stops the thread; what is still queued is dropped. The next use starts a new one. */
    public synchronized void recycle() {
        if (thread != null) {
            thread.quit();
        }
        thread = null;
        handler = null;
    }
}
