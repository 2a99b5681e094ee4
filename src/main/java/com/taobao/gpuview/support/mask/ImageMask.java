/*
 * Mask backed by a still bitmap. The constructor only queues texture creation through
 * postRenderRunnable, so getTexture returns null until that queued task has built the bitmap
 * texture and attached it to GL.
 */
package com.taobao.gpuview.support.mask;

import android.graphics.Bitmap;

import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.view.GLRootViewRenderer;

public class ImageMask extends AMask {

    private GLBitmapTexture mImageTexture;

    public ImageMask(GLRootViewRenderer glRootViewRenderer, Bitmap bitmap) {
        glRootViewRenderer.postRenderRunnable(() -> {
            initInner(glRootViewRenderer, bitmap);
        });
    }

    /**
     * Runs from the queued task, so the texture is built and attached in the same step.
     */
    private void initInner(GLRootViewRenderer glRootViewRenderer, Bitmap bitmap) {
        mImageTexture = new GLBitmapTexture(bitmap);
        glRootViewRenderer.getAttacher().attachToGL(mImageTexture);
    }

    public GLTexture getTexture() {
        return mImageTexture;
    }
}
