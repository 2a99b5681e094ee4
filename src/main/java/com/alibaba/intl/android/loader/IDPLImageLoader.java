package com.alibaba.intl.android.loader;

import android.widget.ImageView;

/**
 * Loads the images that the design-library views show; the app puts its loader in
 * {@link DPLImageLoaderManager}.
 */
public interface IDPLImageLoader {

    /**
     * Loads {@code url} at the given size for {@code view} and tells the observer the result.
     */
    void loadImageBitmap(String url, ImageView view, int width, int height, IDPLImageLoaderObserver observer);
}
