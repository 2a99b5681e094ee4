package com.taobao.taopai.opengl;

/**
 * A surface that a device renders into.
 */
public abstract class RenderOutput {
    public abstract void close();

    public abstract void onSizeChanged();

    public abstract int getWidth();

    public abstract int getHeight();
}
