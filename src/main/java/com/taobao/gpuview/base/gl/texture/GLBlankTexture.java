/*
 * Allocates an empty RGBA texture of a given size, passing null pixel data so that GL reserves
 * storage without filling it.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuview.base.Size;

public class GLBlankTexture extends GLTexture {
    public GLBlankTexture(Size<Integer> size) {
        super(size);
    }

    public GLBlankTexture(Size<Integer> size, int format) {
        super(size, format);
    }

    public GLBlankTexture(int width, int height) {
        super(new Size(Integer.valueOf(width), Integer.valueOf(height)));
    }

    public boolean doAttach() {
        // Internal format is always GL_RGBA with unsigned bytes, whatever format the two-argument
        // constructor passed on.
        GLES20.glTexImage2D(getTextureTarget(), 0, GLES20.GL_RGBA, this.size.width.intValue(), this.size.height.intValue(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }
}
