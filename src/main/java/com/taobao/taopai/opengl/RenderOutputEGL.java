/*
 * Wraps an EGL surface as a RenderOutput and caches its width and height, queried from EGL at
 * construction and again each time onSizeChanged is called.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.tixel.logging.Log;

public final class RenderOutputEGL
    extends RenderOutput
{
    private static final String TAG = "RenderOutputEGL";

    private final DriverEGL device;

    private EGLSurface surface;

    private int width;

    private int height;

    public RenderOutputEGL(DriverEGL device, EGLSurface surface) {
        this.device = device;
        this.surface = surface;
        doQuerySurfaceSize();
    }

    private void doQuerySurfaceSize() {
        EGLDisplay display = this.device.display;
        EGLSurface surface = this.surface;
        // One array is reused for both queries. A failed query is only logged, and the field then
        // takes whatever value the array still holds.
        int[] result = new int[1];

        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, result, 0)) {
            Log.fe(TAG, "error getting surface width: %d", EGL14.eglGetError());
        }
        this.width = result[0];

        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT,result, 0)) {
            Log.fe(TAG, "error getting surface height: %d", EGL14.eglGetError());
        }
        this.height = result[0];
    }

    @Override
    public void close() {
        // After close, getSurface returns EGL_NO_SURFACE, while the cached size stays unchanged.
        device.destroySurface(this.surface);
        this.surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public EGLSurface getSurface() {
        return this.surface;
    }


    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void onSizeChanged() {
        doQuerySurfaceSize();
    }

}
