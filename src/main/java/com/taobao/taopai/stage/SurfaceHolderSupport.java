/*
 * Stands in for a view's SurfaceHolder: setSurface swaps the wrapped Surface and tells every
 * registered callback, and a callback added later is told of any current surface at once. The size
 * it reports is the frame Rect set by setSurface or setFixedSize.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * A SurfaceHolder over a Surface that the stage owns, so that producers such as a camera or a
 * decoder can be handed the stage's input the way they are handed a view's surface.
 */
class SurfaceHolderSupport implements SurfaceHolder {
    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private final Rect frame = new Rect();
    private Surface surface;

    /**
     * Callbacks are walked over a copy, so one may add or remove callbacks while being told. Each
     * hears surfaceDestroyed for an old surface, then surfaceCreated and surfaceChanged with
     * format 0 for a new one; a null surface only destroys. For example, setSurface(s, 0, 0) with
     * no old surface gives surfaceCreated, then surfaceChanged(this, 0, 0, 0).
     */
    void setSurface(Surface surface, int width, int height) {
        Surface old = this.surface;
        this.surface = surface;
        frame.set(0, 0, width, height);
        for (Callback c : new ArrayList<>(callbacks)) {
            if (null != old) {
                c.surfaceDestroyed(this);
            }
            if (null != surface) {
                c.surfaceCreated(this);
                c.surfaceChanged(this, 0, width, height);
            }
        }
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
        if (null != surface) {
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, 0, frame.width(), frame.height());
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        // Changes only the reported frame; no callback hears of it.
        frame.set(0, 0, width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return null == surface ? null : surface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null == surface ? null : surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        // The same Rect is returned every time, so its bounds follow later size changes.
        return frame;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }
}
