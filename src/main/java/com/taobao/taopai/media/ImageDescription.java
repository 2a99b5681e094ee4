package com.taobao.taopai.media;

/**
 * Size and orientation of the images of a stream; orientation is in degrees clockwise.
 */
public class ImageDescription {
    public int width;
    public int height;
    public int orientation;
    public int previewSurfaceRotation;

    public int getRotatedWidth() {
        return orientation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return orientation % 180 == 0 ? height : width;
    }
}
