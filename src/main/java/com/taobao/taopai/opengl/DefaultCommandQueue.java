package com.taobao.taopai.opengl;

import android.os.Handler;

public class DefaultCommandQueue {
    public Handler getHandler() {
        return null;
    }

    public Object getDevice() {
        return null;
    }

    public void enqueue(Object p0) {
    }
}
