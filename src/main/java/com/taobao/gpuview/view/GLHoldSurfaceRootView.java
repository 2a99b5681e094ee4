/*
 * Draws a GLRootView into a GL surface that a GLSurfaceAgent announces to it. When the surface
 * appears, its size becomes the viewport and the root view is readied. When the surface goes away,
 * drawing stops before the surface is destroyed. Each frame clears to transparent black and then
 * swaps buffers.
 */
package com.taobao.gpuview.view;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.taobao.gpuview.base.gl.GLStrongContext;
import com.taobao.gpuview.base.gl.GLSurface;
import com.taobao.gpuview.base.gl.GLSurfaceAgent;

/**
 * 基于远占用Surface的版本
 */
public final class GLHoldSurfaceRootView extends GLRootView implements GLSurfaceAgent.IGLSurfaceObserver {

    private final GLStrongContext mContext;
    private int mSurfW, mSurfH;

    public GLHoldSurfaceRootView(GLSurfaceAgent surfaceAgent, GLRootViewRenderer renderer, GLStrongContext context) {
        super(renderer);
        mContext = context;
        // Registers for surface creation, destruction and touch callbacks, with the strong context
        // passed along.
        surfaceAgent.observeSurface(context, this);
    }

    @Override
    public void onPreDraw() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The viewport uses the size recorded in onSurfaceCreated, so frames always cover the
        // whole current surface.
        GLES20.glViewport(0, 0, mSurfW, mSurfH);
    }

    @Override
    public void onSurfaceCreated(GLSurface glSurface) {
        mSurfW = glSurface.size.width;
        mSurfH = glSurface.size.height;
        // The root view is readied only after the surface has been bound to the context.
        // readyInternal receives the surface size.
        mContext.postBindSurface(glSurface, success -> readyInternal(glSurface.size));
    }

    @Override
    public void onSurfaceDestroyed(GLSurface glSurface) {
        // Clears the ready flag under the draw lock first, so that the surface is not destroyed
        // while it is still marked ready.
        stopInternal();
        mContext.destroySurface(glSurface);
    }

    @Override
    public boolean onDispatchTouchEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    @Override
    public void onPostDraw() {
        // Called only when draw got past its content check, so a frame with no content view is
        // never swapped.
        mContext.swapBuffers();
    }
}
