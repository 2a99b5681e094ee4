/*
 * Runs callbacks on its own HandlerThread, started in the constructor, so every ICallback method
 * executes on that thread in message order. setState first removes any queued MSG_SET, so only the
 * latest pending state is delivered, while every process message stays queued.
 */
package com.alibaba.icbu.alisupplier.system.appvisible;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 单独的Handler 线程
 * 包含简单的 setState / process 事件,
 * 多次 process 会依次添加进队列,
 * setState 会替换队列中尚未处理的 setState 事件
 */

class StateHandler<T> {
    private Handler handler;
    private static final int MSG_SET = 0x01;
    private static final int MSG_PROCESS = 0x02;

    public interface ICallback <T>{
        void onStateChanged(T state);

        void process(T t);
    }

    public StateHandler(String name, int priority, final ICallback<T> iCallback) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SET:
                        // msg.obj is cast unchecked; it holds whatever T was passed to setState or
                        // process.
                        iCallback.onStateChanged((T) msg.obj);
                        break;
                    case MSG_PROCESS:
                        iCallback.process((T) msg.obj);
                        break;
                }
                return true;
            }
        });
    }

    public void setState(T t) {
        handler.removeMessages(MSG_SET);
        Message message = handler.obtainMessage(MSG_SET, t);
        handler.sendMessage(message);
    }
    public void setState(T t, int delay) {
        // Removing queued MSG_SET means setState(a, 1000) followed by setState(b, 1000) delivers
        // only b, one second after the second call.
        handler.removeMessages(MSG_SET);
        Message message = handler.obtainMessage(MSG_SET, t);
        handler.sendMessageDelayed(message, delay);
    }
    public void process(T t) {
        Message message = handler.obtainMessage(MSG_PROCESS, t);
        handler.sendMessage(message);
    }
}
