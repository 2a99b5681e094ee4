package com.taobao.tixel.android.jni;

import android.media.ImageReader;

/**
 * Hands the images of an ImageReader to the native listener whose address the native layer
 * gave; a zero address drops them.
 */
public class ImageReaderCallback implements ImageReader.OnImageAvailableListener {
    private final long nativePointer;

    public ImageReaderCallback(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        if (nativePointer != 0) {
            nOnImageAvailable(nativePointer, reader);
        }
    }

    private static native void nOnImageAvailable(long nativePointer, ImageReader reader);
}
