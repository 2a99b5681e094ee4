/*
 * Uploads an Android Bitmap into a 2D GL texture, taking its starting size from the bitmap.
 * doAttach does the first upload after the base class has generated and bound the texture name.
 * updateImage returns a deferred GLAttachable that, when attached, rebinds the texture, resets
 * filtering and wrapping, uploads a replacement bitmap and updates the stored size.
 */
package com.taobao.gpuview.base.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.GLAttachable;

public final class GLBitmapTexture extends GLTexture {
    public Bitmap bitmap;

    public GLBitmapTexture(Bitmap bitmap) {
        super(new Size(Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight())));
        this.bitmap = bitmap;
    }

    public GLAttachable updateImage(final Bitmap newImage) {
        return new GLAttachable() {
            public boolean attach() {
                // A recycled bitmap has no pixels to upload, so the attach reports failure and
                // leaves the texture contents and size unchanged.
                if (newImage.isRecycled()) {
                    return false;
                }
                int target = GLBitmapTexture.this.getTextureTarget();
                // Binds on the same unit that GLTexture.onAttach uses for setup work.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
                GLES20.glBindTexture(target, GLBitmapTexture.this.getName());
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLBitmapTexture.this.getTextureTarget(), 0, newImage, 0);
                // size is final but its fields are mutable, so the texture's size follows the most
                // recently uploaded image.
                GLBitmapTexture.this.size.width = Integer.valueOf(newImage.getWidth());
                GLBitmapTexture.this.size.height = Integer.valueOf(newImage.getHeight());
                return true;
            }

            public void detach() {
            }
        };
    }

    public boolean doAttach() {
        if (this.bitmap.isRecycled()) {
            return false;
        }
        // Relies on onAttach having already bound this texture to its target just before calling
        // doAttach.
        GLUtils.texImage2D(getTextureTarget(), 0, this.bitmap, 0);
        return true;
    }
}
