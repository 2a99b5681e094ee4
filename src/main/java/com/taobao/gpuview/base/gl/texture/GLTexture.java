/*
 * Base texture object. onAttach generates a GL name, binds it on unit GL_TEXTURE16 to the target
 * from getTextureTarget, sets linear filtering and edge clamping, and then calls doAttach for
 * storage specific to the subclass. onDetach deletes the name and then calls doDetach. Subclasses
 * change behaviour by overriding doAttach, doDetach and getTextureTarget.
 */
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

    public boolean onAttach() {
        GLES20.glGenTextures(1, this.mName, 0);
        int target = getTextureTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        GLES20.glBindTexture(target, this.mName[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The result of doAttach becomes the attach result, so a subclass can fail attachment
        // after the name has been generated.
        return doAttach();
    }

    public void onDetach() {
        // Skips both deletion and doDetach when the stored name still equals the Integer.MIN_VALUE
        // sentinel.
        if (this.mName[0] != Integer.MIN_VALUE) {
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
        return GLES20.GL_TEXTURE_2D;
    }
}
