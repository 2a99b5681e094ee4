/*
 * HandlerThread that traces its thread's name and starting priority before the looper runs, and
 * closes the trace once the looper returns.
 */
package com.taobao.android.qthread.base;

import android.os.HandlerThread;
import android.os.Process;

import com.taobao.android.qthread.debug.Debug;

public class BaseHandlerThread extends HandlerThread {

    public static HandlerThread start(String name, int priority) {
        BaseHandlerThread handlerThread = new BaseHandlerThread(name, priority);
        handlerThread.start();
        return handlerThread;
    }

    public BaseHandlerThread(String name, int priority) {
        super(name, priority);
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        Debug.threadTraceBegin(threadName, "");
        Debug.threadTrace(threadName, "", "", Process.getThreadPriority(Process.myTid()));
        super.run();

        // This runs only after the looper has quit and super.run() has returned.
        Debug.threadTraceEnd(threadName);
    }
}
