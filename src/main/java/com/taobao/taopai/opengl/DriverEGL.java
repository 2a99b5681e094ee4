/*
 * Sets up EGL in its constructor in a fixed order: display, initialize, choose config, GLES 2
 * context, 1x1 pbuffer. It throws if initialization or config selection fails. Window surfaces for
 * outputs are made from the same display and config, so the one context can draw into them. close
 * undoes the setup in reverse order.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.taobao.retrovk.opengl.EGLDescription;

/**
 * EGL binding of a graphics device: one display, one config, one context with a small pbuffer to
 * make it current when no output is bound.
 */
public class DriverEGL extends Driver {
    public final EGLDisplay display;
    public final EGLConfig config;
    public final EGLContext context;
    private final EGLSurface pbuffer;

    public DriverEGL(int[] configAttribs) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed: " + EGL14.eglGetError());
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config; a count of 0 means no config matches the
        // attributes.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("eglChooseConfig failed: " + EGL14.eglGetError());
        }
        config = configs[0];
        // Client version 2 requests an OpenGL ES 2.0 context, matching the GLES20 calls used
        // elsewhere.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // A 1 by 1 pbuffer gives makeCurrent a surface without needing any window.
        int[] pbufferAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        pbuffer = EGL14.eglCreatePbufferSurface(display, config, pbufferAttribs, 0);
    }

    /** Makes the context current on the calling thread with the pbuffer as target. */
    public boolean makeCurrent() {
        return EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
    }

    public EGLSurface createWindowSurface(Surface surface) {
        int[] attribs = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(display, config, surface, attribs, 0);
    }

    public EGLDescription getDescription() {
        return EGLDescription.fromDisplay(display);
    }

    public void destroySurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    @Override
    public void close() {
        // Unbinding the context from this thread first lets the pbuffer and the context be
        // destroyed now instead of being deferred while current.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, pbuffer);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
