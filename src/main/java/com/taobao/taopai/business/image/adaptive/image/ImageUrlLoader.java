/*
 * Static bridge that shows an image by passing the view, URL and options to
 * ImageSupport.setImageUrl; ImageLoader.INSTANCE points at loadImageUrl.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;

public final class ImageUrlLoader {
    static {
        ImageLoader loader = ImageLoader.INSTANCE;
    }

    public static void loadImageUrl(String url, ImageOptions options, ImageView view) {
        ImageSupport.setImageUrl(view, url, options);
    }
}
