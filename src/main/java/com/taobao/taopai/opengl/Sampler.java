package com.taobao.taopai.opengl;

public class Sampler {
    public static final int DEFAULT = 1;
    public static final int NEAREST_CLAMP_TO_EDGE = 2;
}
