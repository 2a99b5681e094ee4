package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.GLObject;

public class GLTexture extends GLObject {
    public final Size<Integer> size;

    public GLTexture(Size<Integer> size) {
        this.size = size;
    }

    public GLTexture(Size<Integer> size, int format) {
        super(format);
        this.size = size;
    }

    /**
     * Generates the name, binds it on unit 16 and sets linear filtering and edge clamping before
     * the subclass fills storage in doAttach.
     */
    public boolean onAttach() {
        GLES20.glGenTextures(1, this.mName, 0);
        int target = getTextureTarget();
        GLES20.glActiveTexture(34000);
        GLES20.glBindTexture(target, this.mName[0]);
        GLES20.glTexParameteri(target, 10241, 9729);
        GLES20.glTexParameteri(target, 10240, 9729);
        GLES20.glTexParameterf(target, 10242, 33071.0f);
        GLES20.glTexParameterf(target, 10243, 33071.0f);
        return doAttach();
    }

    public void onDetach() {
        // Deletion and doDetach are skipped while the name still equals Integer.MIN_VALUE.
        if (this.mName[0] != -2147483648) {
            GLES20.glDeleteTextures(1, this.mName, 0);
            doDetach();
        }
    }

    public boolean doAttach() {
        return true;
    }

    public void doDetach() {
    }

    public int getTextureTarget() {
        return 3553;
    }
}
