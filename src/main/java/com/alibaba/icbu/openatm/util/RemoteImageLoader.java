package com.alibaba.icbu.openatm.util;

import android.widget.ImageView;

/**
 * Loads remote images (flags, badges) off the main thread into their views.
 */
public class RemoteImageLoader {
    private final com.alibaba.icbu.openatm.helpers.RemoteImageLoader loader =
            new com.alibaba.icbu.openatm.helpers.RemoteImageLoader();

    public void loadImage(String url, ImageView view) {
        loader.load(url, view);
    }
}
