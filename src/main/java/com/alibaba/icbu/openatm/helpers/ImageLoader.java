/*
 * Puts images from URLs into views through two AsyncBitmap loaders. The plain loader is made with
 * the object. The round loader is made on the first round request, and its converter turns each
 * bitmap into a circular drawable.
 */
package com.alibaba.icbu.openatm.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.ImageUtils;

import java.util.Map;

/**
 * Loads the head and tribe images of an IM screen off the main thread into their views.
 */
public class ImageLoader {
    private final Activity activity;
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();
    /**
     * Stays null until loadAvatar first asks for a round image; later round requests reuse this
     * loader and its converter.
     */
    private AsyncBitmap roundBitmap;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads a head image, cut to a circle when round.
     */
    public void loadAvatar(ImageView view, String url, boolean round) {
        if (!round) {
            loadImage(view, url);
            return;
        }
        // These guards repeat those of loadImage because the round path never reaches it: a null
        // view, a null or empty URL, or a finishing activity loads nothing.
        if (view == null || TextUtils.isEmpty(url) || activity.isFinishing()) {
            return;
        }
        if (roundBitmap == null) {
            roundBitmap = new AsyncBitmap();
            roundBitmap.setExecuteBitmap(new AsyncBitmap.ExecuteBitmap() {
                @Override
                public Drawable doExecute(Bitmap bitmap, Map<String, Object> extData) {
                    // The bitmap is cut to a circle and wrapped with the activity's resources, so
                    // the view receives this drawable rather than the raw bitmap.
                    return new BitmapDrawable(activity.getResources(), ImageUtils.getCirlceBitmap(bitmap));
                }
            });
        }
        roundBitmap.loadBitmap(url, view);
    }

    public void loadImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url) || activity.isFinishing()) {
            return;
        }
        asyncBitmap.loadBitmap(url, view);
    }
}
