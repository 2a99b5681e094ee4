package com.taobao.taopai.business.ut;

public class ImageGalleryPageTracker {
    public static final int TRACKER = 1;
}
