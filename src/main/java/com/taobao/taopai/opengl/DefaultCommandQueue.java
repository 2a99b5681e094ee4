package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs GL commands of a graphics device in order on one thread of the device.
 */
public class DefaultCommandQueue {
    private final GraphicsDevice device;
    private final Handler handler;

    DefaultCommandQueue(GraphicsDevice device, Looper looper) {
        this.device = device;
        this.handler = new Handler(looper);
    }

    public Handler getHandler() {
        return handler;
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public void enqueue(Runnable command) {
        handler.post(command);
    }
}
