/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

public class ImageCaptureObserver {
    public void onImageConfigured(Object p0, Object p1) {
    }

    public void onImageCaptured(Object p0, Object p1) {
    }
}
