package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

/**
 * Turns a pooled bitmap into the one a view shows (rounded corners, for one).
 */
public interface BitmapConvertor {
    Bitmap convertTo(Bitmap source);
}
