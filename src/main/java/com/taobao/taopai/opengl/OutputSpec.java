package com.taobao.taopai.opengl;

/**
 * Where a draw pass renders: a render output or a framebuffer, and the viewport.
 */
public class OutputSpec {
    public RenderOutput output;
    public int framebuffer;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;

    public void setViewport(int x, int y, int width, int height) {
        this.viewportX = x;
        this.viewportY = y;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }
}
