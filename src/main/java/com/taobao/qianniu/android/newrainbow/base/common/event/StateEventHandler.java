package com.taobao.qianniu.android.newrainbow.base.common.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs events of type T one by one on its own thread. process queues every event; setState queues
 * a state change, and a newer state replaces one that has not run yet, so only the latest pending
 * state is applied.
 */
public class StateEventHandler<T> {

    public interface ICallback<T> {
        void onStateChanged(T state);

        void process(T event);
    }

    private static final int MSG_PROCESS = 1;
    private static final int MSG_STATE = 2;

    private final Handler handler;
    private final ICallback<T> callback;

    /**
     * @param name     name of the thread
     * @param priority thread priority, as in android.os.Process (THREAD_PRIORITY_*)
     */
    public StateEventHandler(String name, int priority, ICallback<T> callback) {
        this.callback = callback;
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        this.handler = new Handler(thread.getLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                T value = (T) msg.obj;
                if (msg.what == MSG_STATE) {
                    StateEventHandler.this.callback.onStateChanged(value);
                } else {
                    StateEventHandler.this.callback.process(value);
                }
            }
        };
    }

    public void process(T event) {
        handler.sendMessage(handler.obtainMessage(MSG_PROCESS, event));
    }

    public void setState(T state) {
        handler.removeMessages(MSG_STATE);
        handler.sendMessage(handler.obtainMessage(MSG_STATE, state));
    }
}
