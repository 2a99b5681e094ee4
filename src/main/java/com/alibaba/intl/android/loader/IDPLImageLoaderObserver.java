package com.alibaba.intl.android.loader;

import android.graphics.drawable.Drawable;

/**
 * Hears how one image load of a design-library view ended.
 */
public interface IDPLImageLoaderObserver {

    void fail(String url, String message);

    void success(String url, Drawable drawable);
}
