package com.taobao.taopai.business.ut;

/**
 * Reports of the ImagePicker page. The reports go to the log.
 */
public class ImagePickerPageTracker extends PageTracker {

    public static final ImagePickerPageTracker TRACKER = new ImagePickerPageTracker();

    private ImagePickerPageTracker() {
        super("ImagePickerPageTracker");
    }
}
