/*
 * Binds one texture to a fixed texture unit and points a shader sampler uniform at that unit.
 * setup must run before bind, because bind reads the texture and uniform location that setup
 * stores.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

public final class GL2DTextureSampler {
    private int mLoc;
    private GLTexture mTexture;
    private final GLTextureUnit mUnit;

    public GL2DTextureSampler(GLTextureUnit unit) {
        this.mUnit = unit;
    }

    public final void bind() {
        GLES20.glActiveTexture(this.mUnit.value);
        GLES20.glBindTexture(this.mTexture.getTextureTarget(), this.mTexture.getName());
        // The uniform takes the plain unit index (0, 1, ...), not the GL_TEXTUREn enum held in
        // value.
        GLES20.glUniform1i(this.mLoc, this.mUnit.index);
    }

    public final GL2DTextureSampler setup(GLTexture texture, int loc) {
        this.mTexture = texture;
        this.mLoc = loc;
        return this;
    }
}
