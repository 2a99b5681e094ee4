package com.taobao.taopai.opengl;

import android.opengl.EGLSurface;
import android.view.Surface;

public class GraphicsDevice {
    public Object getCommandQueue(int p0) {
        return null;
    }

    public int getCommandQueueCount() {
        return 0;
    }

    public Driver getDriver() {
        return null;
    }

    public void acquire() {
    }

    public void release() {
    }

    public RenderOutput createWindowSurfaceRenderOutput(Surface p0) {
        return null;
    }

    public RenderOutput createWindowSurfaceRenderOutputFromEglSurface(EGLSurface p0) {
        return null;
    }

    public static class GraphicsDeviceDescription {
    }
}
