package com.alibaba.icbu.richtext.editor.interfaces;

import android.graphics.Bitmap;

/**
 * Gets a loaded image (possibly scaled down) with its original size, or the failure.
 */
public interface IImageLoadListener {
    void onSuccess(Bitmap bitmap, int originWidth, int originHeight);

    void onFiled();
}
