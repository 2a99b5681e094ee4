/*
 * init records the id, size and ownership and passes the id to the base class's setHandle;
 * initWithBitmap makes and uploads a new texture, then calls init as owner. updateWithBitmap
 * uploads in place, or releases and rebuilds. Every GLES20 call needs a current GL context on the
 * calling thread.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D GL texture bound to a race engine: wraps a texture id and its size, or makes a texture
 * from a bitmap.
 */
public class Texture2D extends BaseHandle {
    private int mTextureId;
    private int mWidth;
    private int mHeight;
    /**
     * Only an owned texture is deleted on release; a wrapped one stays with its maker.
     */
    private boolean mOwned;

    public Texture2D(long engineHandle) {
        this.mEngineHandle = engineHandle;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Wraps an existing texture; when owned is true, release deletes it. */
    public void init(int textureId, int width, int height, boolean owned) {
        this.mTextureId = textureId;
        this.mWidth = width;
        this.mHeight = height;
        this.mOwned = owned;
        setHandle(textureId);
    }

    public void initWithBitmap(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // No mipmaps are made, so a mipmap min filter would leave the texture incomplete; clamping
        // also lets non-power-of-two bitmaps sample under ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        init(ids[0], bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public void updateWithBitmap(Bitmap bitmap) {
        // A 100x50 texture given a 100x60 bitmap is recreated, since texSubImage2D only writes
        // inside the existing size.
        if (mTextureId == 0 || bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
            release();
            initWithBitmap(bitmap);
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
    }

    @Override
    public void release() {
        if (mOwned && mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        // Zeroed even when not owned, so a later updateWithBitmap makes a new texture rather than
        // writing into a borrowed one.
        mTextureId = 0;
        mOwned = false;
        super.release();
    }
}
