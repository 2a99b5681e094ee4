/*
 * Thread that records its own kernel thread id when it starts running, so other threads can later
 * read or change its nice value through that id.
 */
package com.taobao.android.qthread.base;

import android.os.Process;
import android.os.Trace;

import com.taobao.android.qthread.debug.Debug;

public class BaseThread extends Thread {
    public static final int TID_NULL = 0;
    public static final int NICE_VALUE_NULL = -1000;

    private int tid = TID_NULL;

    public BaseThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        // Resets the priority to NORM_PRIORITY instead of keeping the one inherited from the
        // creating thread. The thread group's maximum can still cap it.
        setPriority(NORM_PRIORITY);
    }

    @Override
    public void run() {
        // Until run begins, tid stays TID_NULL. In that state setNiceValue does nothing and
        // getNiceValue returns NICE_VALUE_NULL.
        tid = Process.myTid();
        if (Debug.DEBUG) {
            Trace.beginSection("BaseThread");
        }
        super.run();
        if (Debug.DEBUG) {
            Trace.endSection();
        }
    }

    //仅仅在Alive的状态修改线程优先级才有意义
    public void setNiceValue(int niceValue) {
        if (tid != TID_NULL && isAlive()) {
            Process.setThreadPriority(tid, niceValue);
        }
    }

    public int getNiceValue() {
        int niceValue = NICE_VALUE_NULL;
        // An IllegalArgumentException from the lookup is swallowed, so the caller gets
        // NICE_VALUE_NULL (-1000) instead.
        try {
            if (tid != TID_NULL && isAlive()) {
                niceValue = Process.getThreadPriority(tid);
            }
        } catch (IllegalArgumentException e) {

        }
        return niceValue;
    }
}
