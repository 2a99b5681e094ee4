package com.taobao.taopai.opengl;

public class BufferFactory {
    public BufferFactory(DefaultCommandQueue p0, Object p1) {
    }

    public ArrayBuffer fromFloatArray(Object p0) {
        return null;
    }
}
