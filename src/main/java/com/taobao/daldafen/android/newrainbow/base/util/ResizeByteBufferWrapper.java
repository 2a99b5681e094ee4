/*
 * Wraps a ByteBuffer that doubles its capacity when a put would overflow it. The bytes written so
 * far are copied into the new buffer before the new data is appended.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 动态创建重新分配的byteBuffer
 */
public class ResizeByteBufferWrapper {


    static final String sTAG = "ResizeByteBufferWrapper";

    private ByteBuffer buffer;

    private ResizeByteBufferWrapper(int length) {
        buffer = ByteBuffer.allocate(length);
    }

    public static ResizeByteBufferWrapper allocate(int length) {
        return new ResizeByteBufferWrapper(length);
    }


    public ByteBuffer put(byte[] array, int offset, int length ) {

        boolean needResize = false;

        int leftNum = buffer.remaining();
        int capacity = buffer.capacity();
        // Bytes already written: capacity minus remaining, which equals the position while the
        // limit stays at capacity.
        int positionNum = buffer.capacity() - leftNum;

        // double the capacity until the new data fits
        while (leftNum < length) {

            // Example: capacity 8 with 6 bytes written and a 10-byte put gives 2 < 10, so capacity
            // becomes 16, leaving 10 bytes free, and the loop stops.
            capacity = capacity << 1;

            needResize = true;

            leftNum = capacity - positionNum;
        }

        if (needResize) {
            ByteBuffer old = buffer;
            buffer = ByteBuffer.allocate(capacity);
            Log.d(sTAG,"resize buffer:" + capacity);
            if (positionNum > 0) {
                // flip sets the limit to the written length and the position to 0, so get copies
                // exactly positionNum bytes into the larger buffer.
                old.flip();
                byte[] oldBuffer = new byte[positionNum];
                old.get(oldBuffer);
                buffer.put(oldBuffer);
            }
            old.clear();
        }

        buffer.put(array,offset,length);

        // After a resize this is a new ByteBuffer object, so callers must use the returned buffer
        // rather than one kept from an earlier call.
        return buffer;
    }
}
