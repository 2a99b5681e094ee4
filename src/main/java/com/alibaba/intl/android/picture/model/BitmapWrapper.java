package com.alibaba.intl.android.picture.model;

import android.graphics.Bitmap;

/**
 * Holds the bitmap that an asynchronous load delivers to a thread waiting for it.
 */
public class BitmapWrapper {

    private volatile Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
