package com.taobao.taopai.opengl;

/**
 * A GL vertex buffer; the id is 0 until the buffer is created on the command queue.
 */
public class ArrayBuffer {
    public volatile int id;
    public final int byteSize;

    public ArrayBuffer(int byteSize) {
        this.byteSize = byteSize;
    }
}
