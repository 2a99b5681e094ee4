package com.alibaba.icbu.openatm.helpers;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.util.AsyncBitmap;

/**
 * Loads remote images (flags, badges) off the main thread into their views.
 */
public class RemoteImageLoader {
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();

    public void load(String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        asyncBitmap.loadBitmap(url, view);
    }
}
