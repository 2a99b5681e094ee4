package com.taobao.taopai.opengl;

public class GraphicsDeviceFactory {
    private int mCommandQueueCount;

    public Object setCommandQueueCount(int p0) {
        this.mCommandQueueCount = p0;
        return null;
    }

    public static Object getDefault2DConfigChooser() {
        return null;
    }
}
