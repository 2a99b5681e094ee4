/*
 * SurfaceTexture that also records a width and height. updateSize only stores them, and getSize
 * returns the same mutable Size on every call.
 */
package com.taobao.gpuview.base;

import android.graphics.SurfaceTexture;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SizeSurfaceTexture extends SurfaceTexture {
    private final Size<Integer> mSize = new Size<>(0, 0);

    public SizeSurfaceTexture(int texName) {
        super(texName);
    }

    public void updateSize(int width, int height) {
        mSize.width = width;
        mSize.height = height;
    }

    public Size<Integer> getSize() {
        return mSize;
    }
}
