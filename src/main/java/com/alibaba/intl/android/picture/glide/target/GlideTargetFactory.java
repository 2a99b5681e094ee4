/*
 * buildTarget picks a view target by the desired resource class. The two listener builders return
 * CustomTargets that never touch a view. Every target calls the shared track helper on both
 * success and failure, so GlideImageLoader's tracker gets the TrackInfo however the request ends.
 * Failures passed to listeners carry a reason text derived from the throwable recorded in that
 * TrackInfo.
 */
package com.alibaba.intl.android.picture.glide.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.impl.GlideImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Builds the Glide targets of GlideImageLoader: a view target of the wanted resource class, or a
 * target that hands the bitmap or drawable to a listener. Each target gives its request's record
 * to the loader's tracker once the request has ended.
 */
public class GlideTargetFactory {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Target buildTarget(ImageView imageView, final TrackInfo trackInfo, Class<?> desired) {
        // Only an exact Bitmap class gets the bitmap view target. Any other class, including
        // Drawable or null, falls through to the drawable target.
        if (Bitmap.class.equals(desired)) {
            return new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The superclass puts the bitmap in the view first, so the record is reported
                    // after the image is shown.
                    super.onResourceReady(resource, transition);
                    track(trackInfo);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The superclass shows the error drawable before the failed request is
                    // tracked.
                    super.onLoadFailed(errorDrawable);
                    track(trackInfo);
                }
            };
        }
        return new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                track(trackInfo);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                track(trackInfo);
            }
        };
    }

    public static CustomTarget<Bitmap> buildBitmapTarget(final BasicImageLoaderParams params, final TrackInfo trackInfo,
                                                         final IImageLoader.FetchedListener listener) {
        return new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Tracking runs before the listener, so the record is handed over even if the
                // listener throws.
                track(trackInfo);
                if (listener != null) {
                    listener.onSuccess(params, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                track(trackInfo);
                if (listener != null) {
                    // The reason and the throwable both come from trackInfo. A null trackInfo
                    // gives "load failed" with no throwable.
                    listener.onFailed(params, reason(trackInfo), trackInfo != null ? trackInfo.throwable : null);
                }
            }

            // Left empty because this target shows nothing and holds no view, so a clear has
            // nothing to undo.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
    }

    /**
     * Same flow as buildBitmapTarget, but the result is delivered as a Drawable to a
     * DrawableFetchedListener.
     */
    public static CustomTarget<Drawable> buildDrawableTarget(final BasicImageLoaderParams params, final TrackInfo trackInfo,
                                                             final IImageLoader.DrawableFetchedListener listener) {
        return new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                track(trackInfo);
                if (listener != null) {
                    listener.onSuccess(params, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                track(trackInfo);
                if (listener != null) {
                    listener.onFailed(params, reason(trackInfo), trackInfo != null ? trackInfo.throwable : null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
    }

    private static void track(TrackInfo trackInfo) {
        // Every target sends its record through this one call, so all tracking goes to the
        // GlideImageLoader singleton.
        GlideImageLoader.getInstance().trackImageInfo(trackInfo);
    }

    private static String reason(TrackInfo trackInfo) {
        // A throwable with the message "timeout" gives "timeout". One with a null message gives
        // its simple class name, such as "SocketTimeoutException". No throwable, or no trackInfo,
        // gives "load failed".
        if (trackInfo == null || trackInfo.throwable == null) {
            return "load failed";
        }
        String message = trackInfo.throwable.getMessage();
        return message != null ? message : trackInfo.throwable.getClass().getSimpleName();
    }
}
