package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

/**
 * Makes the bitmap of a url on this device instead of downloading it; null when it can't.
 */
public interface BitmapCreator {
    Bitmap createBitmap(String url);
}
