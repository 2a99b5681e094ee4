package com.taobao.taopai.opengl;

public class OutputSpec {
    public Object framebuffer;
    public Object output;

    public void setViewport(int p0, int p1, int p2, int p3) {
    }
}
