/*
 * A texture bound to the external OES target, which camera and video sources use, created with the
 * default size.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES11Ext;

import com.taobao.gpuview.base.Size;

public class GLOESTexture extends GLTexture {
    public GLOESTexture() {
        super(Size.DEF_SIZE_INT);
    }

    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
