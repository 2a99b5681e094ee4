package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import com.taobao.taopai.opengl.DefaultCommandQueue;

public class SurfaceTextureImageHost {
    public SurfaceTextureImageHost(DefaultCommandQueue p0, AbstractExtension p1) {
    }

    public void release() {
    }

    public boolean isDirty() {
        return false;
    }

    public void doClear() {
    }

    public boolean isReady() {
        return false;
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }
}
