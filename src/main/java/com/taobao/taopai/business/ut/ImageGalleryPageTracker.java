package com.taobao.taopai.business.ut;

/**
 * Reports of the ImageGallery page. The reports go to the log.
 */
public class ImageGalleryPageTracker extends PageTracker {

    public static final ImageGalleryPageTracker TRACKER = new ImageGalleryPageTracker();

    private ImageGalleryPageTracker() {
        super("ImageGalleryPageTracker");
    }
}
