package com.alibaba.intl.android.freeblock.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Told how an image load of the FreeBlock image loader ended.
 */
public interface ImageLoaderCallback {

    void onLoadSuccess(Drawable drawable);

    void onLoadFailed(String url, Throwable error);
}
