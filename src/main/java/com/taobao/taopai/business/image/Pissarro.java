package com.taobao.taopai.business.image;

public class Pissarro {
    private static Pissarro sInstance;
    public static Object getImageLoader() {
        return null;
    }

    public static Pissarro instance() {
        if (sInstance == null) {
            sInstance = new Pissarro();
        }
        return sInstance;
    }
}
