package com.taobao.gpuview.base.gl.descriptor;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The shared quad: 4 vertices of 3 floats, drawn as a triangle fan, spanning 0..2 on x and y (the
 * canvas scales them by half the width and height), followed at byte 48 by the 4 matching
 * texture coordinates of 2 floats.
 */
public class RectangleImageVerticesBufferDescriptor implements IGLBufferDescriptor {

    public static final String NAME = RectangleImageVerticesBufferDescriptor.class.getName();

    private static final float[] DATA = {
            0f, 0f, 0f,
            2f, 0f, 0f,
            2f, 2f, 0f,
            0f, 2f, 0f,

            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_ARRAY_BUFFER;
    }

    @Override
    public int getSize() {
        return DATA.length * 4;
    }

    @Override
    public Buffer getData() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(DATA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(DATA);
        buffer.position(0);
        return buffer;
    }
}
