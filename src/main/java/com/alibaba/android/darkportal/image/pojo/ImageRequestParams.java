package com.alibaba.android.darkportal.image.pojo;

/**
 * An image load the Flutter side asks of the native image loader, in JSON: the address and the
 * wanted size in pixels (0 or less for the image's own size).
 */
public class ImageRequestParams {

    public String imageUrl;

    public int width;

    public int height;

    /** The wanted width, -1 for the image's own. */
    public int getWidth() {
        return width > 0 ? width : -1;
    }

    /** The wanted height, -1 for the image's own. */
    public int getHeight() {
        return height > 0 ? height : -1;
    }
}
