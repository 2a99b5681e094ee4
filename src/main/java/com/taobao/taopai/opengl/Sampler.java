/*
 * Bundles four GL constants into an immutable value: the minification filter, the magnification
 * filter, and the S and T wrap modes. Two presets are shared.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

/**
 * Texture sampling state: filters and wrap modes.
 */
public class Sampler {
    public static final Sampler DEFAULT =
        new Sampler(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    /**
     * Uses the same edge clamping as DEFAULT, but samples the nearest texel without blending.
     */
    public static final Sampler NEAREST_CLAMP_TO_EDGE =
        new Sampler(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    public final int minFilter;
    public final int magFilter;
    public final int wrapS;
    public final int wrapT;

    public Sampler(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
