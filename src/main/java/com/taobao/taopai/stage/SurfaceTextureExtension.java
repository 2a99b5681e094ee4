package com.taobao.taopai.stage;

public class SurfaceTextureExtension {
    private Object mNextTimestampNanos;

    public Object getSurfaceHolder() {
        return null;
    }

    public void setNextTimestampNanos(Object p0) {
        this.mNextTimestampNanos = p0;
    }
}
