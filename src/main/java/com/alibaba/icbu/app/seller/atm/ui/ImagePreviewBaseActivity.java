package com.alibaba.icbu.app.seller.atm.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;

/**
 * Base of the seller image screens: shows one image, from a bitmap or a remote URL, fitted in its
 * view.
 */
public abstract class ImagePreviewBaseActivity extends BaseActivity {
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();

    @Override
    public void onRefresh() {
        onActivityReady();
    }

    /**
     * Called when the screen is asked to refresh.
     */
    public void onActivityReady() {
    }

    /**
     * Called once an image is set on the view.
     */
    public void onPreviewReady() {
    }

    /**
     * Page name for tracking.
     */
    protected void trackPage(String pageName) {
        createPage(pageName);
    }

    protected void setImage(ImageView imageView, Bitmap bitmap) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        onPreviewReady();
    }

    protected void setBitmap(ImageView imageView, Bitmap bitmap) {
        setImage(imageView, bitmap);
    }

    /**
     * Loads the image of the URL off the main thread into the view.
     */
    protected void setImageUrl(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        asyncBitmap.loadBitmap(url, imageView);
        onPreviewReady();
    }
}
