package com.alibaba.fastjson.asm;

import java.util.Arrays;

/**
 * A growable byte array that class file parts are written into, big-endian.
 */
public class ByteVector {

    byte[] data;
    int length;

    public ByteVector() {
        data = new byte[64];
    }

    public ByteVector putShort(final int s) {
        if (length + 2 > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + 2));
        }
        data[length++] = (byte) (s >>> 8);
        data[length++] = (byte) s;
        return this;
    }
}
