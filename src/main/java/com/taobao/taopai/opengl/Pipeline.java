package com.taobao.taopai.opengl;

public class Pipeline {
    public static final int[] EMPTY_INTV = null;
    public Object attribList;
    public Object id;
    public Object samplerList;
    public Object uniformBlockCount;
    public Object uniformDescriptorList;

    public Pipeline(DefaultCommandQueue p0, int[][] p1, int[][] p2, int[] p3) {
    }

    public void setUniformLocation(int p0, int p1) {
    }
}
