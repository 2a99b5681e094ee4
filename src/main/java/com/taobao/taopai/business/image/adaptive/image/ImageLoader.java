/*
 * Callback that shows an image URL in an ImageView with given options; INSTANCE forwards to
 * ImageUrlLoader.loadImageUrl.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.widget.ImageView;

public interface ImageLoader {
    final ImageLoader INSTANCE = ImageUrlLoader::loadImageUrl;

    void display(String url, ImageOptions options, ImageView imageView);
}
