/*
 * Runs posted Runnables one at a time on a background HandlerThread that is created on first use
 * and shut down after it has been idle for closeDelay milliseconds. post starts the thread under
 * mLock, sends the task as a FILTER_TOKEN message and cancels any pending FINISH_TOKEN message, so
 * new work keeps the thread alive. After each task runs, the handler queues a FINISH_TOKEN message
 * delayed by closeDelay. When that message fires, it quits the looper and clears mThreadHandler,
 * so the next post builds a fresh thread. mLock guards mThreadHandler across caller threads and
 * the worker thread.
 */
package com.alibaba.wxlib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

public class AutoCloseHandler {
    private static final String THREAD_NAME = "AutoCloseHandler";
    private static final String LOG_TAG = "AutoCloseHandler";
    /**
     * Message what-codes that let handleMessage tell task messages apart from the shutdown
     * message.
     */
    private static final int FILTER_TOKEN = -791613427;
    private static final int FINISH_TOKEN = -559038737;
    private static final long DEFAULT_CLOSE_DELAY = 3000L;
    private final Object mLock = new Object();
    private Handler mThreadHandler;
    private long closeDelay = DEFAULT_CLOSE_DELAY;
    private String threadName = THREAD_NAME;

    public AutoCloseHandler() {
    }

    public AutoCloseHandler(long delay) {
        closeDelay = delay;
    }

    public AutoCloseHandler(String threadName) {
        this.threadName = threadName;
    }

    public AutoCloseHandler(String threadName, long closeDelay) {
        this.threadName = threadName;
        this.closeDelay = closeDelay;
    }

    public final void post(Runnable runnable) {
        post(runnable, 0);
    }

    public final void post(Runnable runnable, long delay) {
        // A task whose delay is at least closeDelay is dropped without running: with the 3000 ms
        // default, post(r, 3000) returns here, while post(r, 2999) is queued.
        if (delay >= closeDelay) {
            return;
        }
        synchronized (mLock) {
            // Null means no worker exists yet or the last one quit after idling, so a new
            // background-priority thread is started. getLooper blocks until that thread's looper
            // is ready.
            if (mThreadHandler == null) {
                HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                mThreadHandler = new RequestHandler(thread.getLooper());
            }
            Message message = mThreadHandler.obtainMessage(FILTER_TOKEN);
            message.obj = runnable;
            // Removing any pending shutdown keeps the thread alive for this task; the worker's
            // FINISH_TOKEN case takes the same lock before it quits.
            mThreadHandler.removeMessages(FINISH_TOKEN);
            mThreadHandler.sendMessageDelayed(message, delay);
        }
    }

    private class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILTER_TOKEN:
                    Runnable runnable = (Runnable) msg.obj;
                    try {
                        // Exceptions are logged so that one failing task does not end the worker
                        // thread; Errors are not caught.
                        runnable.run();
                    } catch (Exception exception) {
                        Log.w(LOG_TAG, "An exception occured during post()! threadname="
                                + threadName, exception);
                    }
                    // schedule shutdown of the idle thread after closeDelay
                    synchronized (mLock) {
                        if (mThreadHandler != null) {
                            // Each finished task queues its own shutdown message, and any later
                            // post removes all of them, so the thread quits only when a
                            // FINISH_TOKEN message is reached with no post having removed it.
                            Message finishMessage = mThreadHandler.obtainMessage(FINISH_TOKEN);
                            mThreadHandler.sendMessageDelayed(finishMessage, closeDelay);
                        }
                    }
                    break;
                case FINISH_TOKEN:
                    synchronized (mLock) {
                        if (mThreadHandler != null) {
                            // quitSafely lets messages that are already due run before the looper
                            // stops; nulling the field makes the next post create a new thread.
                            mThreadHandler.getLooper().quitSafely();
                            mThreadHandler = null;
                        }
                    }
                    break;
            }
        }
    }
}
