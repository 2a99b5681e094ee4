/*
 * Stacks a zoomable image with a centred spinner above it. setUrl shows the spinner and hands the
 * URL, the image view and the stored options to the shared Universal Image Loader instance. Its
 * listener hides the spinner whether loading completes, fails or is cancelled, so the spinner is
 * visible only while a load is pending. getImageView exposes the inner image so callers can work
 * with its zoom.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A zoomable picture of a pager page, loaded from a URL (or a local file URI) with the given
 * display options; a spinner shows while it loads.
 */
public class UrlTouchImageView extends FrameLayout {

    /**
     * This is the cropper TouchImageView, not the multiimagepick subclass that reports pan sides.
     */
    private final TouchImageView mImageView;
    private final ProgressBar mProgressBar;
    private final DisplayImageOptions mOptions;

    public UrlTouchImageView(Context context, DisplayImageOptions options) {
        super(context);
        mOptions = options;
        mImageView = new TouchImageView(context);
        // Added first, so the spinner added next draws on top of it.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressBar.setVisibility(View.GONE);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public void setUrl(String url) {
        mProgressBar.setVisibility(View.VISIBLE);
        // ImageLoader must be initialised with a configuration before this call, or the library
        // throws.
        ImageLoader.getInstance().displayImage(url, mImageView, mOptions, new SimpleImageLoadingListener() {
            // Each of the three ways a load can end hides the spinner, so the spinner does not
            // stay up after a failure or a cancel.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
