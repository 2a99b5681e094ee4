package com.taobao.taopai.business.image;

public class Pissarro {
    public static Object getImageLoader() {
        return null;
    }

    public static Object instance() {
        return null;
    }
}
