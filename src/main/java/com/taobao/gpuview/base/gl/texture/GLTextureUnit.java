/*
 * Wraps a texture unit index together with its GL_TEXTUREn enum. obtain hands out increasing
 * indices from a static counter.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

public final class GLTextureUnit {
    private static int mCurrentIndex = 0;
    protected final int index;
    protected final int value;

    public GLTextureUnit(int index) {
        this.index = index;
        // The GL unit enum is GL_TEXTURE0 (33984) + index: index 2 gives 33986.
        this.value = index + GLES20.GL_TEXTURE0;
    }

    public static GLTextureUnit obtain() {
        // The counter never resets or wraps, so successive calls return units 0, 1, 2 and so on.
        int index = mCurrentIndex;
        mCurrentIndex = index + 1;
        return new GLTextureUnit(index);
    }
}
