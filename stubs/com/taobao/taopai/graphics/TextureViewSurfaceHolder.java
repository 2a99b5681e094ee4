/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.util.concurrent.CopyOnWriteArrayList;

/** A SurfaceHolder over a TextureView: its callbacks follow the view's surface texture. */
public class TextureViewSurfaceHolder implements SurfaceHolder, TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Rect frame = new Rect();
    private Surface surface;
    private int fixedWidth;
    private int fixedHeight;

    public TextureViewSurfaceHolder(TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Always false here, even while surfaceCreated callbacks run, whereas the holder of an Android
     * SurfaceView returns true during them.
     */
    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (texture != null && width > 0 && height > 0) {
            texture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public void setSizeFromLayout() {
        fixedWidth = 0;
        fixedHeight = 0;
    }

    /**
     * Ignored in this stub: the TextureView's pixel format never changes, unlike a SurfaceView
     * holder, which applies the requested format to its surface.
     */
    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        textureView.setKeepScreenOn(screenOn);
    }

    @Override
    public Canvas lockCanvas() {
        return surface == null ? null : surface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return surface == null ? null : surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        if (surface != null) {
            surface.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public Rect getSurfaceFrame() {
        return frame;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            texture.setDefaultBufferSize(fixedWidth, fixedHeight);
        }
        surface = new Surface(texture);
        frame.set(0, 0, width, height);
        for (Callback callback : callbacks) {
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        frame.set(0, 0, width, height);
        for (Callback callback : callbacks) {
            callback.surfaceChanged(this, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        for (Callback callback : callbacks) {
            callback.surfaceDestroyed(this);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
