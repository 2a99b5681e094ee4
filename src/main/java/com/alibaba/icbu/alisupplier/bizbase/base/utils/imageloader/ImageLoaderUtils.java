/*
 * Shows remote or local images in ImageViews through Glide. The short displayImage overloads each
 * fill a LoadParmas and pass it to the full overload. That overload sets or clears the grey filter
 * and handles an empty url at once. Otherwise it builds a Glide request from toModel and the
 * placeholder, error, size and cache settings, then reports either outcome to the params'
 * callbacks and to any listener of the matching type. The class also sets up Universal Image
 * Loader with defaults once, opens videos in a system player, and gives screen-sized decode
 * limits.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Static entry points for showing a remote or local image in an ImageView. Loading goes through
 * Glide; the placeholder, error image, size limit, cache skip and grey effect come from
 * {@link IImageLoader.LoadParmas}, whose callbacks are told how the load ended.
 */
public class ImageLoaderUtils {

    /**
     * Only static members, so no instances are made.
     */
    private ImageLoaderUtils() {
    }

    public static void displayImage(String url, ImageView imageView) {
        // Default params give no placeholder, no error image, no size limit and no listener.
        displayImage(url, imageView, new IImageLoader.LoadParmas());
    }

    public static void displayImage(String url, ImageView imageView, int defaultResId) {
        IImageLoader.LoadParmas params = new IImageLoader.LoadParmas();
        params.defaultId = defaultResId;
        // One resource serves as both the loading image and the failure image.
        params.errorId = defaultResId;
        displayImage(url, imageView, params);
    }

    public static void displayImage(String url, ImageView imageView, int defaultResId, int errorResId) {
        IImageLoader.LoadParmas params = new IImageLoader.LoadParmas();
        params.defaultId = defaultResId;
        params.errorId = errorResId;
        displayImage(url, imageView, params);
    }

    /**
     * Shows the image and tells the listener once it is shown.
     */
    public static void displayImage(String url, ImageView imageView, BaseImageLoadFeature.LoadSuccListener succListener) {
        IImageLoader.LoadParmas params = new IImageLoader.LoadParmas();
        params.succListener = succListener;
        displayImage(url, imageView, params);
    }

    public static void displayImage(final String url, final ImageView imageView, IImageLoader.LoadParmas loadParmas) {
        // Without a view there is nothing to show, and no callback is made.
        if (imageView == null) {
            return;
        }
        // Null params count as defaults, so the reads below never meet a null.
        final IImageLoader.LoadParmas params = loadParmas == null ? new IImageLoader.LoadParmas() : loadParmas;
        if (params.grey) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the image grey. The filter is set or cleared on every call, so a
            // reused view doesn't keep the filter from an earlier image.
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
        Context context = imageView.getContext();
        // An empty url never reaches Glide. The view shows the error image, else the placeholder,
        // else nothing, and failure is reported at once.
        if (TextUtils.isEmpty(url)) {
            Drawable error = errorDrawable(context, params);
            if (error == null) {
                error = placeholder(context, params);
            }
            imageView.setImageDrawable(error);
            notifyFail(params, imageView, url);
            return;
        }
        RequestBuilder<Drawable> request;
        try {
            request = Glide.with(context).load(toModel(url));
        } catch (IllegalArgumentException e) {
            // the view's activity is already destroyed
            return;
        }
        Drawable placeholder = placeholder(context, params);
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        Drawable error = errorDrawable(context, params);
        if (error != null) {
            request = request.error(error);
        }
        // A size override needs both limits positive; a single limit is ignored.
        if (params.limitWidth > 0 && params.limitHeight > 0) {
            request = request.override(params.limitWidth, params.limitHeight);
        }
        if (params.skipCache) {
            // Skips both the memory cache and the disk cache, so the image is fetched again.
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                notifyFail(params, imageView, url);
                // Returning false lets Glide put the error drawable into the view itself.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Only a memory-cache hit counts; a load from the disk cache reports fromMemory as
                // false.
                boolean fromMemory = dataSource == DataSource.MEMORY_CACHE;
                params.onSuccess(imageView, url, resource, fromMemory, null);
                // The instanceof test also skips a null listener.
                if (params.succListener instanceof BaseImageLoadFeature.LoadSuccListener) {
                    ((BaseImageLoadFeature.LoadSuccListener) params.succListener)
                            .onSuccess(imageView, url, resource, fromMemory, new Object[0]);
                }
                // Returning false lets Glide set the drawable on the view.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Configures the shared Universal Image Loader with defaults, for the screens that display
     * through it directly.
     */
    public static void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The first configuration stands; later calls do nothing.
        if (imageLoader.isInited()) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Opens a local or remote video in the player chosen by the system.
     */
    public static void playVideo(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        Uri uri;
        // A leading slash means an absolute local path, which becomes a file uri; any other text
        // is parsed as a uri.
        if (videoPath.startsWith("/")) {
            uri = Uri.fromFile(new File(videoPath));
        } else {
            uri = Uri.parse(videoPath);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Lets the chosen player read a content uri it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that isn't an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app can play this video
        }
    }

    /** The widest image worth decoding for a full-screen view: the screen's width in pixels. */
    public static int getMaxWidthForLoadableImageView(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** The tallest image worth decoding for a full-screen view: the screen's height in pixels. */
    public static int getMaxHeightForLoadableImageView(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static void notifyFail(IImageLoader.LoadParmas params, ImageView imageView, String url) {
        // Every failure is reported with code 0.
        params.onFail(imageView, url, 0);
        if (params.failListener instanceof BaseImageLoadFeature.LoadFailListener) {
            ((BaseImageLoadFeature.LoadFailListener) params.failListener).onFail(imageView, url, 0);
        }
    }

    private static Object toModel(String url) {
        // The "//" test must come before the "/" test, since "//" also starts with "/"; this way a
        // protocol-relative url gets https and isn't taken for a file path.
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        return url;
    }

    private static Drawable placeholder(Context context, IImageLoader.LoadParmas params) {
        // A drawable wins over a resource id, and id 0 means no placeholder.
        if (params.defaultDrawable != null) {
            return params.defaultDrawable;
        }
        return params.defaultId != 0 ? context.getDrawable(params.defaultId) : null;
    }

    private static Drawable errorDrawable(Context context, IImageLoader.LoadParmas params) {
        // The instanceof test skips both null and any value that isn't a Drawable, and the error
        // id is used instead.
        if (params.errorDrawable instanceof Drawable) {
            return (Drawable) params.errorDrawable;
        }
        return params.errorId != 0 ? context.getDrawable(params.errorId) : null;
    }
}
