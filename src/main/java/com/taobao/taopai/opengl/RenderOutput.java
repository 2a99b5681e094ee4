package com.taobao.taopai.opengl;

public class RenderOutput {
    public void close() {
    }

    public void onSizeChanged() {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
