/*
 * A HandlerThread that starts itself on construction and exposes a CustomHandler bound to its
 * looper; quitting first drops all pending messages and callbacks.
 */
package com.alibaba.android.intl.device;

import android.os.Handler;
import android.os.HandlerThread;

public class CustomDeviceHandlerThread extends HandlerThread {

    private Handler mHandler;

    public CustomDeviceHandlerThread(String name) {
        super(name);
        // start() must come before getLooper(), which returns null for a thread that is not alive
        // and otherwise waits until the looper is ready.
        start();
        mHandler = new CustomHandler(getLooper());
    }

    public CustomDeviceHandlerThread(String name, int priority) {
        super(name, priority);
        start();
        mHandler = new CustomHandler(getLooper());
    }


    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean quit() {
        if (mHandler != null) {
            // A null token removes every pending callback and message for this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }
}
