/*
 * Each entry point returns at once for a null view. It builds Glide request options from the two
 * flags and maps the url string to a File, Uri or plain string model before loading into the view.
 * The listener variant decodes as a bitmap into a custom view target. That target sets the image
 * itself and then reports to the listener.
 */
package com.alibaba.intl.android.picture.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads the images of image-picker widgets (local files, content uris, resources and remote urls)
 * straight through Glide, with no CDN rewriting or tracking.
 */
public class ImagePickerLoader {

    public static void loadImagePickerResource(@DrawableRes int resourceId, ImageView imageView,
                                               boolean dontAnimate, boolean centerCrop) {
        if (imageView == null) {
            return;
        }
        // Glide.with(imageView) ties the request to the view's lifecycle, and a later load into
        // the same view replaces this one.
        Glide.with(imageView).load(resourceId).apply(options(dontAnimate, centerCrop)).into(imageView);
    }

    public static void loadImagePickerUrl(String url, ImageView imageView, boolean dontAnimate, boolean centerCrop) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(toModel(url)).apply(options(dontAnimate, centerCrop)).into(imageView);
    }

    /**
     * Shows the image in the view and then tells the listener.
     */
    public static void loadImagePickerUrl(final String url, ImageView imageView, boolean dontAnimate, boolean centerCrop,
                                          final IImageLoader.FetchedListener listener) {
        if (imageView == null) {
            return;
        }
        // Without a listener, the plain load is used, so no bitmap-only decode is forced.
        if (listener == null) {
            loadImagePickerUrl(url, imageView, dontAnimate, centerCrop);
            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(imageView).asBitmap().load(toModel(url))
                .apply(options(dontAnimate, centerCrop));
        request.into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
                // The params are built from the url alone, so the listener gets no other request
                // settings.
                listener.onSuccess(new BasicImageLoaderParams(url), resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // No throwable is passed, and the reason is always the fixed text. No error image
                // is set here, so the view keeps what it had.
                listener.onFailed(new BasicImageLoaderParams(url), "load failed", null);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Shows the placeholder when Glide clears the request, so the view no longer holds
                // a bitmap Glide may reuse.
                view.setImageDrawable(placeholder);
            }
        });
    }

    private static RequestOptions options(boolean dontAnimate, boolean centerCrop) {
        // Options start empty and each flag adds one setting, so false and false leave Glide's
        // defaults.
        RequestOptions options = new RequestOptions();
        if (dontAnimate) {
            options = options.dontAnimate();
        }
        if (centerCrop) {
            options = options.centerCrop();
        }
        return options;
    }

    private static Object toModel(String url) {
        if (url == null) {
            return null;
        }
        // A path like "/sdcard/a.jpg" becomes a File, and "content:" or "file:" strings become a
        // Uri. An http url or any other text stays a string for Glide to resolve. Null stays null,
        // which Glide treats as a missing model.
        if (url.startsWith("/")) {
            return new File(url);
        }
        if (url.startsWith("content:") || url.startsWith("file:")) {
            return Uri.parse(url);
        }
        return url;
    }
}
