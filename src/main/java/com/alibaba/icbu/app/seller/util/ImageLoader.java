package com.alibaba.icbu.app.seller.util;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads remote images off the main thread into their views.
 */
public class ImageLoader {
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();

    public void loadImage(String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        asyncBitmap.loadBitmap(url, view);
    }

    public void load(String url, ImageView view) {
        loadImage(url, view);
    }
}
