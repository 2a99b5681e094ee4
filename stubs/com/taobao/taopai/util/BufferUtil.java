/*
 * Stand-in for the Taopai buffer helpers (com.taobao.taopai.util): copies float data into direct
 * buffers in native order.
 */
package com.taobao.taopai.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferUtil {
    public static ByteBuffer toDirect(float[] data) {
        return toDirect(data, data.length);
    }

    /** The first count floats of data. */
    public static ByteBuffer toDirect(float[] data, int count) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(data, 0, count);
        return buffer;
    }
}
