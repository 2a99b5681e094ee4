/*
 * Builds a linked GL program from two shader sources, deleting the GL objects it made on each
 * failure path and throwing with the GL info log. Attribute locations are bound before linking,
 * pairing the i-th name with the first entry of the i-th record. Needs a current GL context, such
 * as on a command queue thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

/**
 * Shader program building and texture unit helpers.
 */
public class GlUtil {
    /**
     * Compiles and links a program. attribList holds one record per attribute, its first entry the
     * location the named attribute is bound to.
     */
    public static int buildProgram(String vertexSource, String fragmentSource, String[] attribName, int[][] attribList) {
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs;
        try {
            // If the fragment shader fails, the vertex shader already compiled is deleted before
            // rethrowing.
            fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        } catch (RuntimeException e) {
            GLES20.glDeleteShader(vs);
            throw e;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        // Bindings take effect only at link time, hence before glLinkProgram; names or records
        // beyond the shorter array are ignored.
        for (int i = 0; i < attribName.length && i < attribList.length; i++) {
            GLES20.glBindAttribLocation(program, attribList[i][0], attribName[i]);
        }
        GLES20.glLinkProgram(program);
        // Shaders may be deleted once linked; GL frees them along with the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (0 == status[0]) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("link failed: " + log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        // A null source fails before any GL object is created.
        if (null == source) {
            throw new IllegalArgumentException("no shader source");
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (0 == status[0]) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed: " + log);
        }
        return shader;
    }

    /** Texture unit index to the GL unit name: 0 gives GL_TEXTURE0. */
    public static int toTextureUnit(int index) {
        // GL unit names are consecutive, so index 3 gives GL_TEXTURE3.
        return GLES20.GL_TEXTURE0 + index;
    }
}
