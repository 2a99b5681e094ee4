package com.alibaba.intl.android.picture.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.ImageRequestBuilder;
import com.alibaba.intl.android.picture.model.BasicPreloadEvent;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * An image loading engine (Glide or Phenix, see {@link ImageLoaderType}); {@link ImageLoaderFactory}
 * gives the one in use. T is what a load into a view hands back.
 */
public interface IImageLoader<T> {

    String getName();

    ImageRequestBuilder load(String url);

    void load(String url, ImageView imageView);

    void load(@DrawableRes int resId, ImageView imageView);

    T load(BasicImageLoaderParams loaderParams, ImageView target);

    /**
     * Stops what the view is loading and clears its image.
     */
    default void cleanLoad(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Loads on the calling thread; null when the image can't be had.
     */
    Bitmap loadBitmap(String url, int maxWidth);

    Bitmap loadBitmapOrigin(String url, int maxWidth);

    void loadBitmap(String url, @NonNull FetchedListener fetchedListener);

    void loadBitmap(BasicImageLoaderParams loaderParams, @NonNull FetchedListener fetchedListener);

    void loadBitmap(Context context, BasicImageLoaderParams loaderParams, @NonNull FetchedListener fetchedListener);

    void loadDrawable(BasicImageLoaderParams loaderParams, @NonNull DrawableFetchedListener drawableFetchedListener);

    void preLoad(String bizName, List<String> urls, PreloadListener listener);

    void onLowMemory(Context context);

    interface FetchedListener {
        void onSuccess(BasicImageLoaderParams params, Bitmap bitmap);

        void onFailed(BasicImageLoaderParams params, String reason, Throwable throwable);
    }

    interface DrawableFetchedListener {
        void onSuccess(BasicImageLoaderParams params, Drawable drawable);

        void onFailed(BasicImageLoaderParams params, String reason, Throwable throwable);
    }

    interface ImageLoaderProgressListener {
        /**
         * @param progress from 0 to 1
         */
        void onProgressChanged(String imageUrl, float progress);
    }

    interface PreloadListener {
        void onProgress(BasicPreloadEvent event);

        void onComplete(BasicPreloadEvent event);
    }

    /**
     * Connection settings the network module gives the image loader.
     */
    interface IImageConnectionConfig {
        /**
         * 0 when images go over the multiplexed (SPDY) connection, 1 otherwise.
         */
        int getSupportedConnectionType();
    }

    /**
     * A fetch listener that holds its view weakly, so a pending load doesn't keep a closed
     * screen alive; {@link #getImage()} is null once the view is gone.
     */
    abstract class WeakImageListener<V extends ImageView> implements FetchedListener {
        private final WeakReference<V> mImageRef;

        public WeakImageListener(V imageView) {
            mImageRef = new WeakReference<>(imageView);
        }

        public V getImage() {
            return mImageRef.get();
        }
    }
}
