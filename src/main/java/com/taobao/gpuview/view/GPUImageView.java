/*
 * Shows a single Bitmap as a GL texture stretched over the whole view.
 */
package com.taobao.gpuview.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;

public class GPUImageView extends GPUView {
    private GLBitmapTexture mTextureImage;

    /**
     * The first bitmap creates the texture and queues it for GL attachment; later bitmaps reuse
     * that texture and only upload new pixels.
     */
    public final void setImageBitmap(Bitmap bitmap) {
        if (mTextureImage != null) {
            updateImage(bitmap);
        } else {
            mTextureImage = new GLBitmapTexture(bitmap);
            requestAttachToGL(mTextureImage);
            invalidate();
        }
    }

    private void updateImage(Bitmap bitmap) {
        // Uploads into the existing texture name on the render thread.
        v_rootView.postRenderRunnable(() -> {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureImage.getName());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        });
    }

    @Override
    public void onRender(GLCanvas canvas) {
        canvas.drawTexture(mTextureImage, 0, 0, v_size.width, v_size.height);
    }
}
