package com.taobao.taopai.opengl;

public class RenderOutput {
    public void close() {
    }

    public void onSizeChanged() {
    }

    public boolean getWidth() {
        return false;
    }

    public boolean getHeight() {
        return false;
    }
}
