/*
 * Shows a single image through OpenGL ES 2.0 on a texture-backed view. Each constructor runs the
 * same setup, which picks the GL version, attaches one GLImageRender and turns off continuous
 * drawing. Bitmaps and clear colors from callers go straight to that renderer. The renderer
 * applies the clear color and builds the image's shader program when the surface is created, then
 * sizes the matrix on each surface change. Each frame clears the color buffer and draws the image
 * with the current MVP matrix.
 */
package com.taobao.android.diva.player.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLImageView extends GLTextureView {

    private GLImageRender mImageRender = null;

    public GLImageView(Context context) {
        super(context);
        init(context);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The client version must be chosen before setRenderer, because the renderer's GL calls
        // use ES 2.0 functions.
        setEGLContextClientVersion(2);

        mImageRender = new GLImageRender();
        setRenderer(mImageRender);
        // render mode 0: redraw only when requested
        setRenderMode(0);
    }

    public void setTargetImageBitmap(Bitmap bitmap) {
        if (mImageRender != null) {
            // The bitmap is only handed to the image as pending here; nothing in this method
            // requests a redraw.
            mImageRender.image.setPendingBitmap(bitmap);
        }
    }

    /**
     * The color is read only in onSurfaceCreated, so a change made after the surface exists takes
     * effect the next time a surface is created.
     */
    protected void setClearColor(float[] clearColor) {
        if (mImageRender != null) {
            mImageRender.setClearColor(clearColor);
        }
    }

    static class GLImageRender implements Renderer {

        private GLImage image;
        private GLMVPMatrix mvpMatrix;
        private float[] clearColor;

        public GLImageRender() {
            image = new GLImage();
            mvpMatrix = new GLMVPMatrix();
            // Defaults to opaque white (RGBA 1, 1, 1, 1).
            clearColor = new float[] {1f, 1f, 1f, 1f};
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // A null array or one with fewer than four components keeps the GL default clear
            // color.
            if (clearColor != null && clearColor.length >= 4) {
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            }
            image.setupShaderProgram();
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            mvpMatrix.adjustViewPort(width, height);
        }

        @Override
        public boolean onDrawFrame(GL10 unused) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            image.draw(mvpMatrix.getMVPMatrixFloatArray());
            // Returns true after each draw, whatever the image drew.
            return true;
        }

        @Override
        public void onSurfaceDestroyed() {
        }

        public void setClearColor(float[] clearColor) {
            this.clearColor = clearColor;
        }
    }
}
