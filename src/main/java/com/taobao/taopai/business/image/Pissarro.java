/*
 * Holds the image picker's loader and settings for the whole process. instance() creates the
 * single object lazily, without locking.
 */
package com.taobao.taopai.business.image;

public class Pissarro {
    private static Pissarro sInstance;
    /** The loader that shows the picker's images. */
    public static com.taobao.taopai.business.image.adaptive.image.ImageLoader getImageLoader() {
        return com.taobao.taopai.business.image.adaptive.image.ImageLoader.INSTANCE;
    }

    private com.taobao.taopai.business.image.external.Config config = new com.taobao.taopai.business.image.external.Config.Builder().build();

    /** The picker's settings, as ImageConfig last set them. */
    public com.taobao.taopai.business.image.external.Config getConfig() {
        return config;
    }

    public void setConfig(com.taobao.taopai.business.image.external.Config config) {
        // A null config is ignored, so getConfig never returns null.
        if (config != null) {
            this.config = config;
        }
    }

    public static Pissarro instance() {
        if (sInstance == null) {
            sInstance = new Pissarro();
        }
        return sInstance;
    }
}
