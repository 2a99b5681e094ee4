package com.taobao.taopai.stage;

public class AbstractCompositor {
    private int mShardMask;

    public SurfaceTextureExtension getExtension(Class<SurfaceTextureExtension> p0) {
        return null;
    }

    public void close() {
    }

    public void notifyContentChanged(Object p0, int p1) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setShardMask(int p0) {
        this.mShardMask = p0;
    }

    public SurfaceOutputExtension addExtension(Object p0) {
        return null;
    }

    public void setVideoFrame(Object p0, Object p1) {
    }
}
