/*
 * Thread that runs its own Looper, in the same way as Android's HandlerThread. run() prepares the
 * looper, binds threadHandler to it, publishes mLooper under the object lock, and then blocks in
 * Looper.loop() until it is quit. Other threads call getLooper() to wait for that publication, and
 * quitSafely() to end the loop.
 */
package com.obravex.meeting.impl.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

public abstract class AMUIHandlerThread extends Thread {

    protected Handler threadHandler;
    Looper mLooper;
    private final int mPriority;
    int mTid = -1;

    public AMUIHandlerThread(String name) {
        super(name);
        mPriority = Process.THREAD_PRIORITY_DEFAULT;
    }


    @Override
    public void run() {
        Log.d("AMUIHandlerThread","TEST START RUN");
        // Holds the thread id only while the loop runs; it is reset to -1 once loop() returns.
        mTid = Process.myTid();
        if (Looper.myLooper() == null){
            Looper.prepare();
        }
        // A handler that a subclass has already assigned is kept; otherwise one is bound to this
        // thread's looper.
        if (threadHandler == null){
            threadHandler = new Handler(Looper.myLooper());
        }
        synchronized (this) {
            // Publishing under the lock and calling notifyAll wakes any thread waiting in
            // getLooper.
            mLooper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(mPriority);
        Looper.loop();
        mTid = -1;
    }


    public Looper getLooper() {
        // Returns null when the thread has not started or has already ended, rather than waiting
        // forever.
        if (!isAlive()) {
            return null;
        }

        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            while (isAlive() && mLooper == null) {
                try {
                    // Interrupts are swallowed, so the loop keeps re-checking until the looper
                    // exists or the thread dies.
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return mLooper;
    }


    public boolean quitSafely() {
        Looper looper = getLooper();
        // Clears the handler even when there is no looper to quit. Returns false only when
        // getLooper yields null.
        threadHandler = null;
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }
}
