package com.taobao.android.diva.player.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A shape drawn with its own shader program. Subclasses give the shader sources, bind their
 * vertex data in enableDrawData and issue the draw call in drawShape. All methods run on the GL
 * thread with a current context.
 */
public abstract class GLShape {

    private static final String TAG = "DIVA_PLAYER";

    protected int mProgram;
    protected int mMVPMatrixHandle;
    protected int mPositionHandle;

    protected abstract String getVertexShaderCode();

    protected abstract String getFragmentShaderCode();

    /** Issues the draw call once the data is bound. */
    protected abstract void drawShape();

    /**
     * Compiles and links the two shaders and looks up the position attribute and the MVP
     * matrix uniform.
     */
    public GLShape setupShaderProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, getVertexShaderCode());
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderCode());

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        GLES20.glUseProgram(mProgram);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        return this;
    }

    protected void enableDrawData(float[] mvpMat, float[] stMat) {
        GLES20.glUseProgram(mProgram);
    }

    protected void disableDrawData() {
    }

    public void draw(float[] mvpMat) {
        enableDrawData(mvpMat, null);
        drawShape();
        disableDrawData();
    }

    protected static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
