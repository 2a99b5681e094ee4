/*
 * Adapts a SurfaceView to GLSurfaceAgent by turning the SurfaceHolder callbacks into
 * doSurfaceValid, doSurfaceSizeChanged and doSurfaceDestroyed, and by forwarding the view's
 * touches to doDispatchTouchEvent.
 */
package com.taobao.gpuview.support.viewagent;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taobao.gpuview.base.gl.GLSurfaceAgent;

public class SurfaceViewAgent extends GLSurfaceAgent<SurfaceView, SurfaceHolder> implements SurfaceHolder.Callback {

    public SurfaceViewAgent(SurfaceView view) {
        super(view);
        // Puts the surface above the window's own content, so the GL output is not drawn behind
        // it.
        view.setZOrderOnTop(true);
        view.getHolder().addCallback(this);
        view.setOnTouchListener((v, event) -> doDispatchTouchEvent(event));
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // surfaceCreated carries no size, so the size is read from the view. If
        // p_surfaceHolder.get() yields null, the surface is reported as 0 by 0.
        SurfaceView view = p_surfaceHolder.get();
        int width = 0;
        int height = 0;
        if (view != null){
            width = view.getWidth();
            height = view.getHeight();
        }
        doSurfaceValid(surfaceHolder, width, height);
    }

    @Override
    public SurfaceHolder getNativeWindow() {
        SurfaceView view = p_surfaceHolder.get();
        return view == null ? null : view.getHolder();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
        // The pixel format is not passed on; only the new width and height are.
        doSurfaceSizeChanged(holder, width, height);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        doSurfaceDestroyed();
    }
}
