/*
 * Pairs an EGL surface handle with its size and defines ISurfaceCreator, which GLStrongContext
 * implements to make pbuffer and window surfaces and to destroy them.
 */
package com.taobao.gpuview.base.gl;

import com.taobao.gpuview.base.Size;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * surface class
 *
 */

public final class GLSurface {

    public final EGLSurface surface;
    final public Size<Integer> size;

    public GLSurface(EGLSurface surface, Size<Integer> size) {
        this.surface = surface;
        this.size = size;
    }

    /**
     * Frees the EGL surface on the given display; the handle field still refers to it afterwards.
     */
    public final void destroy(EGL10 egl, EGLDisplay display) {
        egl.eglDestroySurface(display, surface);
    }

    public interface ISurfaceCreator {
        GLSurface createPbufferSurface(Size<Integer> size);

        GLSurface createWindowSurface(Object nativeSurfaceOrTexture, Size<Integer> size);

        void destroySurface(GLSurface surface);
    }
}
