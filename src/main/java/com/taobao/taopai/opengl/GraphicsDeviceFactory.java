package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLExt;

import com.taobao.tixel.api.function.Consumer;

/**
 * Builds a graphics device: how many command queues, which EGL config, and what to call once
 * the device is initialized.
 */
public class GraphicsDeviceFactory {
    private int commandQueueCount = 1;
    private int[] configAttribs = getDefault2DConfigChooser();
    private Consumer<GraphicsDevice> deviceInitializedCallback;

    /** RGBA8888 window and pbuffer surfaces that can be recorded, no depth. */
    public static int[] getDefault2DConfigChooser() {
        return new int[]{
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        };
    }

    public GraphicsDeviceFactory setCommandQueueCount(int count) {
        this.commandQueueCount = Math.max(1, count);
        return this;
    }

    public GraphicsDeviceFactory setConfigChooser(int[] configAttribs) {
        this.configAttribs = configAttribs;
        return this;
    }

    public GraphicsDeviceFactory setDeviceInitializedCallback(Consumer<GraphicsDevice> callback) {
        this.deviceInitializedCallback = callback;
        return this;
    }

    public GraphicsDevice newInstance() {
        return new GraphicsDevice(commandQueueCount, configAttribs, deviceInitializedCallback);
    }
}
