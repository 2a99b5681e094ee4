package com.taobao.taopai.media;

public class MediaGraphicSupport {
    public static Object newUnitRect() {
        return null;
    }
}
