// Stand-in for the IM SDK's handler threads (com.alibaba.wxlib.thread.threadpool.monitor): one shared timer
// thread whose handler runs delayed jobs. Only the members the program calls, written from its callers.
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadFactory {
    private static Handler sTimerHandler;

    public static synchronized Handler getTimerThreadHandler() {
        if (sTimerHandler == null) {
            HandlerThread thread = new HandlerThread("wx-timer");
            thread.start();
            sTimerHandler = new Handler(thread.getLooper());
        }
        return sTimerHandler;
    }
}
