/*
 * Records the outcome of each Glide load into a TrackInfo record shared with the rest of the
 * request. Glide calls onLoadFailed or onResourceReady on a listener built around one TrackInfo,
 * and each forwards to a static handler that other callers can also use with their own TrackInfo.
 * On failure the handler keeps the first root cause, unless an HttpException is already stored on
 * the record; on success it records where the data came from, the decoded size, and the measured
 * size of the target ImageView. Both callbacks return false, so Glide still runs its own target
 * and error handling.
 */
package com.alibaba.intl.android.picture.connection.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.track.TrackInfo;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * @Description Glide请求监听器，收集结果（成功、失败）统一处理，更新
 */
public class GlideRequestListener implements RequestListener<Object> {

    private static final boolean DEBUG = true;

    /**
     * The record both callbacks write into; RequestOptionBuilder passes the same instance into the
     * ImageRequestModel, so network and result data end up together.
     */
    TrackInfo mTrackInfo;

    public GlideRequestListener(TrackInfo trackInfo) {
        this.mTrackInfo = trackInfo;
    }

    /**
     * Precondition: e must be non-null, which onLoadFailed checks before calling. model is stored
     * as the target object even when no cause is recorded.
     */
    public static void handleLoadFailedTrackInfo(TrackInfo trackInfo, @Nullable GlideException e, @Nullable Object model, @NonNull Target<?> target, boolean isFirstResource) {
        trackInfo.targetObject = model;
        // An HttpException stored by the fetcher on a non-2xx response already carries the status
        // code, so it is kept rather than replaced by Glide's cause.
        if (trackInfo.throwable != null && trackInfo.throwable instanceof HttpException) {
            return;
        }

        // Root causes are preferred and the direct causes are the fallback; if both lists are
        // empty, the throwable already on the record stays as it is.
        List<Throwable> throwableList = e.getRootCauses();
        if (throwableList == null || throwableList.size() == 0) {
            throwableList = e.getCauses();
        }
        if (throwableList != null && throwableList.size() != 0) {
            Throwable throwable = throwableList.get(0);
            // A null first entry falls back to the GlideException itself.
            if (throwable == null) {
                throwable = e;
            }

            trackInfo.throwable = throwable;
        }
    }

    public static void handleResourceReadyTrackInfo(TrackInfo trackInfo, @NonNull Object resource, @NonNull Object model, Target<?> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        if (trackInfo != null) {
            try {
                // 数据来源：0 网络，4 本地，2 内存缓存，1 其他
                if (dataSource == DataSource.REMOTE) {
                    trackInfo.dataSourceType = 0;
                } else if (dataSource == DataSource.LOCAL) {
                    trackInfo.dataSourceType = 4;
                } else if (dataSource == DataSource.MEMORY_CACHE) {
                    trackInfo.dataSourceType = 2;
                } else {
                    // Both of Glide's disk-cache sources fall into the catch-all code 1.
                    trackInfo.dataSourceType = 1;
                }

                // Drawables report their intrinsic size, which is -1 when a drawable has none;
                // Bitmaps report their pixel size; any other resource type leaves the size fields
                // unchanged.
                if (resource instanceof Drawable) {
                    Drawable drawable = (Drawable) resource;
                    trackInfo.sourceWidth = drawable.getIntrinsicWidth();
                    trackInfo.sourceHeight = drawable.getIntrinsicHeight();
                } else if (resource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resource;
                    trackInfo.sourceWidth = bitmap.getWidth();
                    trackInfo.sourceHeight = bitmap.getHeight();
                }

                // Measured view size is read only for ImageView targets; any other target leaves
                // the view fields untouched.
                if (target instanceof ImageViewTarget) {
                    View view = ((ImageViewTarget<?>) target).getView();
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        trackInfo.imageViewWidth = imageView.getMeasuredWidth();
                        trackInfo.imageViewHeight = imageView.getMeasuredHeight();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Object> target, boolean isFirstResource) {
        // When Glide passes a null exception nothing is recorded, not even the model.
        if (e != null) {
            handleLoadFailedTrackInfo(mTrackInfo, e, model, target, isFirstResource);
        }
        // Returning false lets Glide go on to set the error drawable and notify the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Object resource, @NonNull Object model, Target<Object> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is not used, so each resource delivered to this listener overwrites the
        // recorded fields.
        handleResourceReadyTrackInfo(mTrackInfo, resource, model, target, dataSource, isFirstResource);
        return false;
    }
}
