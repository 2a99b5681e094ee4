/*
 * Makes vertex buffers whose data is copied on the caller's thread and uploaded to GL later on a
 * command queue. The returned ArrayBuffer works at once as a handle, but its id stays 0 until the
 * queued upload has run.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Creates GL buffers on a command queue.
 */
public class BufferFactory {
    private final DefaultCommandQueue queue;
    private final ResourceResolver resolver;

    public BufferFactory(DefaultCommandQueue queue, ResourceResolver resolver) {
        this.queue = queue;
        this.resolver = resolver;
    }

    public ArrayBuffer fromFloatArray(float[] data) {
        // 4 bytes per float: a 16-float unit rect gives a 64-byte buffer.
        final ArrayBuffer buffer = new ArrayBuffer(data.length * 4);
        final FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // flip sets the limit to the floats written and the position to 0, so glBufferData reads
        // from the start.
        fb.put(data).flip();
        queue.enqueue(() -> {
            int[] ids = new int[1];
            GLES20.glGenBuffers(1, ids, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.byteSize, fb, GLES20.GL_STATIC_DRAW);
            // Unbinding keeps later calls on this thread from writing into this buffer by
            // accident.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // The id is set last, so a nonzero id means the data is already uploaded.
            buffer.id = ids[0];
        });
        return buffer;
    }
}
