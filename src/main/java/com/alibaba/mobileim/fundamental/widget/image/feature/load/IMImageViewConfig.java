/*
 * Describes how one image should be loaded: a source URL, an image type code, an animation flag,
 * requested sizes and size limits. The setters return the same object so calls can be chained
 * after the constructor. The two groups of type constants share numeric values, for example FILE
 * and OTHER are both 4 and GIF and HighDefinition are both 2, so a stored imageType alone cannot
 * tell which group it came from.
 */
package com.alibaba.mobileim.fundamental.widget.image.feature.load;

public class IMImageViewConfig {

    public Object extra;
    /**
     * Defaults to BITMAP, which is 1, until setImageType changes it.
     */
    public int imageType = BITMAP;
    public boolean isAnimated = false;
    public String mSourceUrl;
    /**
     * Requested width and height start at 0, and the limits start at 620 by 1000.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    public int maxWidth = 620;
    public int maxHeight = 1000;

    public static final int GLIDE = 0;

    public static final int BITMAP = 1;

    public static final int HighDefinition = 2;

    public static final int STATIC = 3;

    public static final int FILE = 4;

    public static final int NO_LOAD_FEATURE = -1;

    public static final int SPECAIL = 5;

    public static final int OTHER = 4;

    public static final int GIF = 2;

    public static final int IMImage = 3;

    public static final int ContactHead = 1;

    public static final int UNKOWN = 0;

    /**
     * Only the URL is set here; every other field keeps its default.
     */
    public IMImageViewConfig(String url) {
        this.mSourceUrl = url;
    }

    public IMImageViewConfig setImageType(int type) {
        imageType = type;
        return this;
    }

    public IMImageViewConfig setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
        return this;
    }

}
