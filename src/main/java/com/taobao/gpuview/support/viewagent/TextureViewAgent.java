/*
 * Adapts a TextureView to GLSurfaceAgent. Each SurfaceTexture listener event becomes the matching
 * doSurfaceValid, doSurfaceSizeChanged or doSurfaceDestroyed call, and touches on the view are
 * forwarded to doDispatchTouchEvent.
 */
package com.taobao.gpuview.support.viewagent;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.taobao.gpuview.base.gl.GLSurfaceAgent;

public final class TextureViewAgent extends GLSurfaceAgent<TextureView, SurfaceTexture> implements TextureView.SurfaceTextureListener {

    public TextureViewAgent(TextureView view) {
        super(view);
        view.setSurfaceTextureListener(this);
        view.setOnTouchListener((v, event) -> doDispatchTouchEvent(event));
    }

    @Override
    public SurfaceTexture getNativeWindow() {
        TextureView view = p_surfaceHolder.get();
        // Returns null once the view is gone, or while the TextureView has no SurfaceTexture yet.
        return view == null ? null : view.getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        doSurfaceValid(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        doSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        doSurfaceDestroyed();
        // Returning true tells the TextureView to release the SurfaceTexture itself once the agent
        // has been told it is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing here
    }
}
