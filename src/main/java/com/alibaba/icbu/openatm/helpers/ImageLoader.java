package com.alibaba.icbu.openatm.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.util.AsyncBitmap;

/**
 * Loads the head and tribe images of an IM screen off the main thread into their views.
 */
public class ImageLoader {
    private final Activity activity;
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url) || activity.isFinishing()) {
            return;
        }
        asyncBitmap.loadBitmap(url, view);
    }
}
