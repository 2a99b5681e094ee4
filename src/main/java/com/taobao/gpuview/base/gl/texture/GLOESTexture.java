package com.taobao.gpuview.base.gl.texture;

import com.taobao.gpuview.base.Size;

public class GLOESTexture extends GLTexture {
    public GLOESTexture() {
        super(Size.DEF_SIZE_INT);
    }

    /**
     * External OES target, so shaders must sample it with samplerExternalOES, not sampler2D.
     */
    public int getTextureTarget() {
        return 36197;
    }
}
