/*
 * Composites nothing. Each frame it binds the EGL render output, clears it to opaque black at its
 * full size, presents it, and then calls the driver's makeCurrent.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Driver;
import com.taobao.taopai.opengl.DriverEGL;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.RenderOutputEGL;
import com.taobao.tixel.android.graphics.TypefaceResolver;

/**
 * The compositor with no scene engine: each frame clears the render output and presents it.
 */
public class BasicCompositorImpl extends AbstractCompositor {
    public BasicCompositorImpl(Context context, DefaultCommandQueue commandQueue, boolean export) {
        // Passes a null typeface resolver on to the composition client.
        this(context, commandQueue, null, export);
    }

    protected BasicCompositorImpl(Context context, DefaultCommandQueue commandQueue,
                                  TypefaceResolver typefaceResolver, boolean export) {
        super(context, commandQueue, typefaceResolver, export);
    }

    @Override
    protected void doRender(ExtensionHost host) {
        RenderOutput output = host.getRenderOutput();
        Driver driver = commandQueue.getDevice().getDriver();
        // Outputs or drivers that are not EGL-based are skipped without error, and so is a failed
        // eglMakeCurrent; neither path calls the driver's makeCurrent.
        if (!(output instanceof RenderOutputEGL) || !(driver instanceof DriverEGL)) {
            return;
        }
        DriverEGL egl = (DriverEGL) driver;
        EGLSurface surface = ((RenderOutputEGL) output).getSurface();
        if (!EGL14.eglMakeCurrent(egl.display, surface, surface, egl.context)) {
            return;
        }
        GLES20.glViewport(0, 0, output.getWidth(), output.getHeight());
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGL14.eglSwapBuffers(egl.display, surface);
        // Runs after the swap, so the context ends bound as the driver sets it rather than to this
        // output's surface.
        egl.makeCurrent();
    }
}
