/*
 * Loads an image through Glide into a size-bounded custom target and reports the drawable or a
 * failure to the caller's callback instead of setting it on a view. buildView returns a plain
 * ImageView.
 */
package com.alibaba.intl.android.freeblock.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;

/**
 * The default image loader of FreeBlock, loading through Glide.
 */
public class FreeBlockImageLoader implements IFbImageLoader {

    @Override
    public void loadImage(final String url, View view, int width, int height, final ImageLoaderCallback callback) {
        // Without a view there is nothing to scope the Glide request to, so the call returns and
        // the callback is never told.
        if (view == null) {
            return;
        }
        // A width or height of zero or less becomes SIZE_ORIGINAL, so that side is not bounded.
        int w = width > 0 ? width : CustomTarget.SIZE_ORIGINAL;
        int h = height > 0 ? height : CustomTarget.SIZE_ORIGINAL;
        // Glide.with(view) ties the request to the lifecycle of the view's host.
        Glide.with(view).load(url).into(new CustomTarget<Drawable>(w, h) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (callback != null) {
                    callback.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The failure carries the url but a null error, since the target receives only the
                // error drawable.
                if (callback != null) {
                    callback.onLoadFailed(url, null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public ImageView buildView(Context context) {
        return new ImageView(context);
    }
}
