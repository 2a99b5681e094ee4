/*
 * Supplies the vertex data for GLShape's draw sequence. A direct, native-order FloatBuffer holds
 * four xyz corners; enableDrawData binds it to the position attribute, drawShape draws it as a
 * four-vertex triangle fan, and disableDrawData unbinds it. Subclasses still provide the shaders.
 */
package com.taobao.android.diva.player.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A square from -1 to 1 drawn as a triangle fan: top left, bottom left, bottom right, top right
 * (the order of the texture coordinates in GLImage).
 */
public abstract class GLRect extends GLShape {

    private static final int COORDS_PER_VERTEX = 3;

    /**
     * Shared by all instances. Each constructor copies it into its own buffer, so later changes to
     * the array reach only rects built afterward, though drawShape reads its length at draw time.
     */
    static float[] rectCoords = {
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f
    };

    private final FloatBuffer mVertexBuffer;

    protected GLRect() {
        // Direct memory in native byte order, as GL needs for client-side vertex arrays: 12 floats
        // × 4 bytes = 48 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(rectCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(rectCoords);
        mVertexBuffer.position(0);
    }

    @Override
    protected void enableDrawData(float[] mvpMat, float[] stMat) {
        super.enableDrawData(mvpMat, stMat);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // Rewinds before binding because GL reads from the buffer's current position.
        mVertexBuffer.position(0);
        // Stride of 12 bytes: three tightly packed 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                COORDS_PER_VERTEX * 4, mVertexBuffer);
    }

    @Override
    protected void drawShape() {
        // 12 coordinates / 3 per vertex = 4 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, rectCoords.length / COORDS_PER_VERTEX);
    }

    @Override
    protected void disableDrawData() {
        super.disableDrawData();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
