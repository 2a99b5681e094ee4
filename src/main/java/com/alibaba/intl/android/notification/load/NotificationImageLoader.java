/*
 * Fills notification RemoteViews with remote images in one of two modes chosen by the loader type.
 * IMAGE mode downloads each listed URL and puts the bitmaps into its target views. GIF mode looks
 * up frame URLs for a gif type, downloads them into one shared frame layout and attaches that
 * layout to each container view; when no frames are registered it falls back to a bundled
 * drawable. Configuration comes from the nested builder and is used only once load() is called.
 * Download listeners count finished requests in a shared counter, and display plus the callback
 * run when that count reaches the list size.
 */
package com.alibaba.intl.android.notification.load;

import android.alibaba.support.func.AFunc;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationImageLoader {

    private Context context;
    /**
     * Chooses between the IMAGE and GIF paths in load(); null or any other value selects neither.
     */
    private NotificationImageLoaderType notificationImageLoaderType;
    private List<NotificationRemoteImage> remoteImages;
    /**
     * Invoked when loading finishes in either mode; IMAGE mode downloads nothing without it.
     */
    private AFunc callback;
    /**
     * Container targets and gif type for GIF mode; unused by the IMAGE path.
     */
    private NotificationGifRemoteImage gifRemoteImage;

    /**
     * Finished downloads, successful or failed, in the current batch; reset before each batch and
     * compared with the batch size to detect the last completion.
     */
    private int completeCount;


    /**
     * Collects configuration; the context is taken up front because GIF mode builds RemoteViews
     * from its package name.
     */
    public static class NotificationImageLoaderBuilder {

        private Context context;
        private NotificationImageLoaderType notificationImageLoaderType;
        private List<NotificationRemoteImage> remoteImages;
        AFunc callback;
        private NotificationGifRemoteImage gifRemoteImage;

        public NotificationImageLoaderBuilder(Context context) {
            this.context = context;
        }

        public NotificationImageLoader build() {
            return new NotificationImageLoader(this);
        }

        public NotificationImageLoaderBuilder setCallback(AFunc callback) {
            this.callback = callback;
            return this;
        }

        public NotificationImageLoaderBuilder setGifRemoteImage(NotificationGifRemoteImage gifRemoteImage) {
            this.gifRemoteImage = gifRemoteImage;
            return this;
        }

        public NotificationImageLoaderBuilder setNotificationImageLoaderType(NotificationImageLoaderType notificationImageLoaderType) {
            this.notificationImageLoaderType = notificationImageLoaderType;
            return this;
        }

        public NotificationImageLoaderBuilder setRemoteImages(List<NotificationRemoteImage> remoteImages) {
            this.remoteImages = remoteImages;
            return this;
        }

    }

    /**
     * Runs after every IMAGE download has finished. Each target of a downloaded image gets the
     * bitmap, through the ratio-aware path or directly, and targets of failed images show the
     * loading-failed drawable, so every target gets some content. The callback fires once at the
     * end.
     */
    private void displayBitmap(List<NotificationRemoteImage> remoteImages, AFunc callback) {
        for (NotificationRemoteImage remoteImage : remoteImages) {
            for (Pair<RemoteViews, Integer> pair : remoteImage.list) {
                if (remoteImage.bitmap != null) {
                    // loadBitmapWithRatio returns false only when it set nothing (not a large
                    // image, or below Android 12), so the bitmap is set here in exactly those
                    // cases and never twice.
                    if (!loadBitmapWithRatio(remoteImage, pair)) {
                        pair.first.setImageViewBitmap(
                                pair.second,
                                remoteImage.bitmap
                        );
                    }
                } else {
                    pair.first.setImageViewResource(
                            pair.second,
                            R.drawable.ic_loading_failed
                    );
                }
            }
        }
        // Fires after all targets are updated, so the caller can post the notification with the
        // final views.
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Runs after every frame download has finished. Failed frames are skipped, so their slots keep
     * whatever the layout defines. The filled frame layout is then nested into every non-null
     * container taken from the gifRemoteImage field, not from a parameter.
     */
    private void displayGif(RemoteViews gifRemoteViews, List<NotificationRemoteImage> remoteImages, AFunc callback) {
        for (NotificationRemoteImage remoteImage : remoteImages) {
            for (Pair<RemoteViews, Integer> pair : remoteImage.list) {
                if (remoteImage.bitmap != null) {
                    pair.first.setImageViewBitmap(
                            pair.second,
                            remoteImage.bitmap
                    );
                }
            }
        }


        // Null RemoteViews entries are skipped rather than stopping the loop.
        for (Pair<RemoteViews, Integer> pair : gifRemoteImage.gifPair) {
            if (pair.first == null) {
                continue;
            }
            pair.first.setViewVisibility(
                    pair.second,
                    View.VISIBLE
            );
            // The same frame layout instance is added to each container.
            pair.first.addView(pair.second,
                    gifRemoteViews);
        }
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Scales a large image's view height to the bitmap's aspect ratio (capped), only on Android 12+.
     */
    private boolean loadBitmapWithRatio(NotificationRemoteImage remoteImage, Pair<RemoteViews, Integer> pair) {
        if (remoteImage.bitmap != null && remoteImage.isLargeImage) {
            int width = remoteImage.bitmap.getWidth();
            int height = remoteImage.bitmap.getHeight();
            int MAX_HEIGHT = ScreenUtils.dp2px(300.0F);
            int MAX_WIDTH = ScreenUtils.dp2px(200.0F);
            // Height follows the bitmap's height-to-width ratio over the dp2px(300) base and is
            // capped at dp2px(200): a 1000x500 bitmap gives 300*500/1000 = 150dp and is kept,
            // while a 500x1000 bitmap gives 600dp and is cut to 200dp. Integer math truncates.
            int h = MAX_HEIGHT * height / width;
            if (h > MAX_WIDTH) {
                h = MAX_WIDTH;
            }
            // RemoteViews.setViewLayoutHeight exists only from API 31, so older versions return
            // false and the caller sets the bitmap at its natural size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pair.first.setViewLayoutHeight(pair.second, h, TypedValue.COMPLEX_UNIT_PX);
                pair.first.setImageViewBitmap(
                        pair.second,
                        remoteImage.bitmap
                );
                return true;
            }
        }
        return false;
    }


    /**
     * Used when no frame URLs are registered for the gif type. Known type strings map to a bundled
     * drawable; for other strings res stays 0 and every container is hidden. Each container gets
     * its own freshly built default layout, and the callback fires once after all containers.
     */
    private void loadDefaultGifImage(String gifType) {
        int res = 0;
        switch (gifType) {
            case "lowPrice":
                res = R.drawable.ic_push_low_price;
                break;
            case "highSale":
                res = R.drawable.ic_push_high_sales;
                break;
            case "discount":
                res = R.drawable.ic_push_discount;
                break;
            case "coupon":
                res = R.drawable.ic_push_coupon;
                break;
            case "freeShipping":
                res = R.drawable.ic_push_freeshipping;
                break;
        }
        for (Pair<RemoteViews, Integer> pair : gifRemoteImage.gifPair) {
            if (pair.first == null) {
                continue;
            }
            // res stays 0 when no case matched, which selects hiding instead of showing.
            if (res > 0) {
                RemoteViews gifRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_default_gif_image);
                gifRemoteViews.setImageViewResource(
                        R.id.iv_default_gif_image,
                        res
                );
                pair.first.setViewVisibility(
                        pair.second,
                        View.VISIBLE
                );
                pair.first.addView(pair.second,
                        gifRemoteViews);
            } else {
                pair.first.setViewVisibility(
                        pair.second,
                        View.GONE
                );
            }
        }
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Builds one frame layout with twenty slots and downloads each non-empty URL into the slot
     * matching its list index. With nothing to load it only fires the callback.
     */
    private void loadGif(List<String> gifUrls) {
        if (gifUrls == null || gifUrls.isEmpty()) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        // All frames share this single RemoteViews, which displayGif later attaches to every
        // container.
        RemoteViews gifRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_gif_image);

        List<NotificationRemoteImage> remoteImages = new ArrayList<>();
        // The slot follows the list index, not the count of kept URLs: with ["a", "", "c"], a goes
        // to gif_image_1 and c to gif_image_3, leaving gif_image_2 unset. Indices 20 and above
        // match no case and are dropped below.
        for (int i = 0; i < gifUrls.size(); i++) {
            String url = gifUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            NotificationRemoteImage remoteImage = null;
            switch (i) {
                case 0: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_1));
                    break;
                }
                case 1: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_2));
                    break;
                }
                case 2: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_3));
                    break;
                }
                case 3: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_4));
                    break;
                }
                case 4: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_5));
                    break;
                }
                case 5: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_6));
                    break;
                }
                case 6: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_7));
                    break;
                }
                case 7: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_8));
                    break;
                }
                case 8: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_9));
                    break;
                }
                case 9: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_10));
                    break;
                }
                case 10: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_11));
                    break;
                }
                case 11: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_12));
                    break;
                }
                case 12: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_13));
                    break;
                }
                case 13: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_14));
                    break;
                }
                case 14: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_15));
                    break;
                }
                case 15: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_16));
                    break;
                }
                case 16: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_17));
                    break;
                }
                case 17: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_18));
                    break;
                }
                case 18: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_19));
                    break;
                }
                case 19: {
                    remoteImage = new NotificationRemoteImage(url, new Pair<>(gifRemoteViews, R.id.gif_image_20));
                    break;
                }
            }
            if (remoteImage == null) {
                continue;
            }
            remoteImages.add(remoteImage);
        }
        // Every URL was empty or past the twentieth slot; finish with the callback and leave the
        // containers untouched.
        if (remoteImages.isEmpty()) {
            if (callback != null) {
                callback.call();
            }
            return;
        }

        // Reset before any request starts so the count reflects this batch only.
        completeCount = 0;
        final List<NotificationRemoteImage> images = remoteImages;
        // Success and failure both increment the counter, so display runs when the last request
        // ends, whatever its outcome.
        for (NotificationRemoteImage image : remoteImages) {
            ScrawlerManager.requestUrl(image.url)
                    .into(new IImageLoader.DrawableFetchedListener() {
                        @Override
                        public void onFailed(BasicImageLoaderParams params, String error, Throwable cause) {
                            completeCount += 1;
                            Map<String, String> data = new TrackMap();
                            data.put("url", image.url);
                            // A failure is tracked with the failing URL under event code 10007,
                            // and the frame keeps no bitmap.
                            PushTrackUtils.trackPushMsgError("10007", data);
                            if (completeCount == images.size()) {
                                NotificationImageLoader.this.displayGif(gifRemoteViews, images, callback);
                            }
                        }

                        @Override
                        public void onSuccess(BasicImageLoaderParams params, Drawable drawable) {
                            completeCount += 1;
                            // Only a BitmapDrawable yields a bitmap that RemoteViews accepts;
                            // other drawable kinds are counted but leave the frame without a
                            // bitmap.
                            if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable drawable1 = (BitmapDrawable) drawable;
                                if (drawable1.getBitmap() != null) {
                                    image.bitmap = drawable1.getBitmap();
                                }
                            }
                            if (completeCount == images.size()) {
                                NotificationImageLoader.this.displayGif(gifRemoteViews, images, callback);
                            }
                        }
                    });

        }

    }


    /**
     * Copies builder fields as they are, with no defaults or checks, so a missing type makes
     * load() do nothing.
     */
    private NotificationImageLoader(NotificationImageLoaderBuilder builder) {
        this.context = builder.context;
        this.notificationImageLoaderType = builder.notificationImageLoaderType;
        this.remoteImages = builder.remoteImages;
        this.callback = builder.callback;
        this.gifRemoteImage = builder.gifRemoteImage;
    }

    /**
     * IMAGE mode entry. Returns without downloading or calling back when the list is null or empty
     * or no callback is set.
     */
    private void onLoadBitmap() {
        completeCount = 0;
        if (remoteImages == null || remoteImages.isEmpty() || callback == null) {
            return;
        }
        final List<NotificationRemoteImage> images = remoteImages;
        for (NotificationRemoteImage remoteImage : images) {
            ScrawlerManager.requestUrl(remoteImage.url)
                    .into(new IImageLoader.DrawableFetchedListener() {
                        @Override
                        public void onFailed(BasicImageLoaderParams params, String error, Throwable cause) {
                            completeCount += 1;
                            Map<String, String> data = new TrackMap();
                            data.put("url", remoteImage.url);
                            PushTrackUtils.trackPushMsgError("10007", data);
                            // Compares with the field list, the same one iterated above, so the
                            // last of its requests triggers display.
                            if (completeCount == remoteImages.size()) {
                                NotificationImageLoader.this.displayBitmap(remoteImages, callback);
                            }
                        }

                        @Override
                        public void onSuccess(BasicImageLoaderParams params, Drawable drawable) {
                            completeCount += 1;
                            // A non-bitmap or empty result leaves bitmap null, which displayBitmap
                            // turns into the loading-failed drawable.
                            if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable drawable1 = (BitmapDrawable) drawable;
                                if (drawable1.getBitmap() != null) {
                                    remoteImage.bitmap = drawable1.getBitmap();
                                }
                            }
                            if (completeCount == remoteImages.size()) {
                                NotificationImageLoader.this.displayBitmap(remoteImages, callback);
                            }
                        }
                    });
        }
    }

    /**
     * GIF mode entry. With no containers or no callback it only fires the callback if one exists.
     * Otherwise the frame URLs registered for the gif type come from the resource manager
     * singleton, and a missing or empty list falls back to the bundled drawable for that type.
     */
    private void onLoadGif() {
        if (gifRemoteImage == null || gifRemoteImage.gifPair == null || gifRemoteImage.gifPair.isEmpty() || callback == null) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        String gifType = gifRemoteImage.gifType;
        List<String> gifResource = NotificationGifResourceManager.getInstance().getGifResource(gifType);
        if (gifResource == null || gifResource.isEmpty()) {
            loadDefaultGifImage(gifType);
            return;
        }
        loadGif(gifResource);
    }

    /**
     * Display and the callback run inside download listeners, so completion is signalled through
     * the callback; a type other than IMAGE or GIF does nothing and never calls back.
     */
    public void load() {
        if (notificationImageLoaderType == NotificationImageLoaderType.IMAGE) {
            onLoadBitmap();
        } else if (notificationImageLoaderType == NotificationImageLoaderType.GIF) {
            onLoadGif();
        }
    }
}
