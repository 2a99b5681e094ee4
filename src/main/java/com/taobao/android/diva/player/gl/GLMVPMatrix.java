package com.taobao.android.diva.player.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Projection and view for a square shape from -1 to 1: the viewport covers the surface and an
 * orthographic projection keeps the square square, fitting it to the shorter side.
 */
public class GLMVPMatrix {

    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    public GLMVPMatrix() {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        compute();
    }

    public void adjustViewPort(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (width <= 0 || height <= 0) {
            Matrix.setIdentityM(mProjectionMatrix, 0);
        } else if (width >= height) {
            float ratio = (float) width / height;
            Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1f, 1f, 0.1f, 10f);
        } else {
            float ratio = (float) height / width;
            Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -ratio, ratio, 0.1f, 10f);
        }
        compute();
    }

    private void compute() {
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
    }

    public float[] getMVPMatrixFloatArray() {
        return mMVPMatrix;
    }
}
