/*
 * Static helpers that forward image loading to TPAdapterInstance.mImageAdapter, which must be set
 * before any of them runs. The overloads narrow down to one adapter call each: a File becomes its
 * absolute path, and a URL without options passes null options. getInstance builds a fresh
 * TPImgAdapterImpl on each call.
 */
package com.taobao.taopai.embed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import io.reactivex.Single;

import java.io.File;

public class ImageSupport {

    public static void setImageResource(ImageView imageView, int resource) {
        // Throws if mImageAdapter has not been set, as do the other forwarding methods.
        TPAdapterInstance.mImageAdapter.setImageResource(imageView, resource);
    }

    public static void setImageOptions(ImageView imageView, ImageOptions options) {
        TPAdapterInstance.mImageAdapter.setImageOptions(imageView, options);
    }

    public static void setImagePath(ImageView imageView, String path) {
        TPAdapterInstance.mImageAdapter.setImagePath(imageView, path);
    }

    public static void setImagePath(ImageView imageView, File path) {
        setImagePath(imageView, path.getAbsolutePath());
    }

    public static void setImageUrl(ImageView imageView, String url) {
        setImageUrl(imageView, url, null);
    }

    public static void setImageUrl(ImageView imageView, String url, @Nullable ImageOptions options) {
        TPAdapterInstance.mImageAdapter.setImage(imageView, url, options);
    }

    public static Single<BitmapDrawable> getImageBitmap(String url) {
        return getImageBitmap(url, null);
    }

    public static Single<BitmapDrawable> getImageBitmap(String url, @Nullable ImageOptions options) {
        return TPAdapterInstance.mImageAdapter.getImageBitmap(url, options);
    }

    @Nullable
    public static ITPImageAdapter getInstance() {
        try {
            // Any Throwable from construction, including a linkage error when the implementation
            // class cannot load, turns into a null return.
            return new TPImgAdapterImpl();
        } catch (Throwable ignored) {
        }
        return null;
    }

}
