package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

/** Holds an image of the device (a texture) for the stage, with its texture matrix. */
public abstract class DeviceImageHost {
    public final float[] matrix = new float[16];
    public int state;

    public DeviceImageHost() {
        android.opengl.Matrix.setIdentityM(matrix, 0);
    }

    public abstract void setImageSize(int width, int height);

    public abstract AtomicRefCounted<Texture> acquireImage();
}
