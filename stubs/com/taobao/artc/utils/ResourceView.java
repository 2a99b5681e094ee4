/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.utils;

import java.nio.ByteBuffer;

public class ResourceView {
    public static final ResourceView EMPTY = null;

    private final ByteBuffer storage;

    public ResourceView(ByteBuffer p0, int p1, ResourceLayout p2) {
        this.storage = p0;
    }

    public int findAccessor(int p0) {
        return 0;
    }

    public void write1i(int p0, int p1, int p2) {
    }

    public void writefv(int p0, int p1, float[] p2) {
    }

    public void write1f(int p0, int p1, float p2) {
    }

    public void write4i(int p0, int p1, int p2, int p3, int p4, int p5) {
    }

    public ByteBuffer getStorage() {
        return storage;
    }

    public int getOffset(int p0, int p1) {
        return 0;
    }
}
