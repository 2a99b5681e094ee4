package com.taobao.taopai.business.share.imgpicker;

/** Holds the configuration of the image picker that is open. */
public final class ImageSelector {
    private static ImageConfig sImageConfig = new ImageConfig.Builder().build();

    private ImageSelector() {
    }

    public static synchronized void setImageConfig(ImageConfig config) {
        sImageConfig = config == null ? new ImageConfig.Builder().build() : config;
    }

    public static synchronized ImageConfig getImageConfig() {
        return sImageConfig;
    }
}
