package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.android.graphics.SurfaceTextureCompat;
import com.taobao.tixel.logging.Log;

/**
 *
 * This class helps you render the contents of a canvas to a texture for display.
 *
 * Frame availability of the canvas surface is delivered on the given handler.
 */
public class CanvasElement extends TextureElement
    implements SurfaceTexture.OnFrameAvailableListener
{
    /**
     * Holds the canvas-to-texture chain. A Surface wraps surfaceTexture, which is backed by the GL
     * texture, and posted canvases arrive through onFrameAvailable.
     */
    private static final String TAG = "CanvasElement";

    private final Handler handler;
    private final float[] matrix = new float[16];
    private int texture;
    private boolean invalidated;
    private int layerWidth;
    private int layerHeight;

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public CanvasElement(Handler macroThreadHandler)
    {
        this.handler = macroThreadHandler;
    }

    /**
     * Posts the canvas in finally, so it is posted even when onDraw throws. Any failure is logged
     * and swallowed, so onTimeChanged still clears invalidated.
     */
    private void doDraw()
    {
        try {
            final Canvas canvas = surface.lockCanvas(null);
            try {
                onDraw(canvas);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable exception) {
            Log.e(TAG, "", exception);
        }
    }

    /**
     * Runs on the handler. It returns quietly once onDetachStage has nulled surfaceTexture.
     */
    private void doUpdateSurfaceTexture()
    {
        final SurfaceTexture st = this.surfaceTexture;
        if (null == st) {
            return;
        }

        // updateTexImage binds the texture on the active unit, so unit 0 is selected first.
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        st.updateTexImage();
        st.getTransformMatrix(matrix);

        setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, matrix);
        setReadyState(true);
    }

    /**
     * This method is called by {@link CanvasElement} whenever it is time to
     * animate the element.
     *
     * @param time the current time
     */
    public void onAnimate(float time)
    {
    }

    /**
     * Override this method to draw your canvas content.
     *
     * @param canvas to draw on
     */
    public void onDraw(Canvas canvas)
    {
    }

    /**
     * Creates the Surface only after a positive layer size and a SurfaceTexture both exist. The
     * buffer size is set before wrapping so the canvas gets that size. A new surface forces a
     * redraw.
     */
    private boolean ensureSurface()
    {
        if (null == surface && null != surfaceTexture && 0 < layerWidth && 0 < layerHeight) {
            surfaceTexture.setDefaultBufferSize(layerWidth, layerHeight);
            surface = new Surface(surfaceTexture);
            invalidate();
        }

        return null != surface;
    }

    /**
     * Drops the surface so ensureSurface rebuilds it at the current layer size. It always marks a
     * redraw, even when there was no surface.
     */
    private void invalidateSurface()
    {
        if (null != surface) {
            surface.release();
            surface = null;
        }
        invalidated = true;
    }

    @Override
    public final void onAttachStage()
    {
        super.onAttachStage();

        final int[] textures = new int[1];
        GLES10.glGenTextures(textures.length, textures, 0);
        texture = textures[0];

        surfaceTexture = new SurfaceTexture(texture, true);
        // Placeholder size, overridden in ensureSurface once setLayerSize gives a positive size.
        surfaceTexture.setDefaultBufferSize(720, 1280);

        SurfaceTextureCompat.setOnFrameAvailableListener(surfaceTexture, this, handler);

        invalidateSurface();
    }

    /**
     * The Surface is released before its SurfaceTexture, and the texture is deleted only after
     * both.
     */
    @Override
    public void onDetachStage()
    {
        invalidateSurface();
        surfaceTexture.release();
        surfaceTexture = null;

        GLES10.glDeleteTextures(1, new int[] { texture }, 0);
        resetTexture();

        super.onDetachStage();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        doUpdateSurfaceTexture();
    }

    @Override
    public final void onTimeChanged(float time)
    {
        // onAnimate runs on every tick, even with no surface, so animation state keeps advancing.
        onAnimate(time);

        if (!ensureSurface()) {
            return;
        }

        if (!invalidated) {
            return;
        }

        try {
            surfaceTexture.releaseTexImage();
        } catch (IllegalStateException exception) {
            // no image to release
        }

        doDraw();

        invalidated = false;

        // The stale image is cleared until onFrameAvailable latches the newly posted frame.
        resetTexture();
        setReadyState(false);
    }

    public final void setLayerSize(int width, int height)
    {
        // An unchanged size keeps the current surface and skips the redraw.
        if (layerWidth == width && layerHeight == height) {
            return;
        }
        layerWidth = width;
        layerHeight = height;

        invalidateSurface();
    }

    /**
     * Request that onDraw be called again
     * on the next onTimeChanged.
     */
    public void invalidate()
    {
        invalidated = true;
    }

    /**
     * Get the timestamp which this canvas
     * was last updated for.
     *
     * @return timestamp in nanoseconds
     */
    public long getTimestamp()
    {
        // Long.MIN_VALUE while detached.
        return null != surfaceTexture ? surfaceTexture.getTimestamp() : Long.MIN_VALUE;
    }
}
