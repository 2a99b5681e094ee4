package com.taobao.taopai.media;

public class ImageDescription {
    public Object height;
    public int orientation;
    public Object previewSurfaceRotation;
    public Object width;

    public int getRotatedWidth() {
        return 0;
    }

    public int getRotatedHeight() {
        return 0;
    }
}
