package com.alibaba.intl.android.picture.cdn;

/**
 * The resized forms that the file server makes of an image: the suffix "_WxH" written after the
 * file name (with "xz" for the cropped, zoomed form).
 */
public enum ImageResizeEnum {
    SIZE_50x50("_50x50"),
    SIZE_100x100("_100x100"),
    SIZE_120x120("_120x120"),
    SIZE_220x220("_220x220"),
    SIZE_250x250("_250x250"),
    SIZE_350x350("_350x350"),
    SIZE_640x640("_640x640"),
    SIZE_960x960("_960x960"),
    SIZE_100x100xz("_100x100xz"),
    SIZE_220x220xz("_220x220xz"),
    SIZE_350x350xz("_350x350xz");

    private final String value;

    ImageResizeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
