package com.taobao.taopai.opengl;

public class DrawPass {
    private ArrayBuffer mArrayBuffer;
    private int mSamplers;
    private Object mUniformBuffer;

    public DrawPass(DefaultCommandQueue p0, Pipeline p1) {
    }

    public void setArrayBuffer(ArrayBuffer p0) {
        this.mArrayBuffer = p0;
    }

    public void setUniformBuffer(Object p0) {
        this.mUniformBuffer = p0;
    }

    public void doSetTexture(int p0, Texture p1) {
    }

    public void doDrawAndCommit(OutputSpec p0) {
    }

    public void setSamplers(int p0) {
        this.mSamplers = p0;
    }
}
