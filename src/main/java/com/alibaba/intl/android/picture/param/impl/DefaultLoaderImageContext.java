/*
 * Binds one ImageView to the image loader. It works out the required decode size from the view,
 * chooses between a plain and a WebP url, shows empty, default or broken placeholders, and puts
 * decoded bitmaps on the view. The loader calls back through onStartLoad, onFail and setBitmap
 * with a url, and each of these acts only when that url matches this context's current one, so
 * results for an earlier url are dropped. getUrl() returns the stored url with a "gallery_"
 * prefix, while raw-url checks go through super.getUrl(). doLoad hands this object to ImageLoader
 * as both the request and the callback target.
 */
package com.alibaba.intl.android.picture.param.impl;

import android.alibaba.image.base.ImageUtilInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class DefaultLoaderImageContext extends BasicImageLoaderParams implements ImageCachable {
    public final static String LOG_TAG = "DefaultLoaderImageContext";

    private final static int STATE_LOADING = 0;
    private final static int STATE_LOADED = 1;
    private final static int STATE_ERROR = 2;

    /**
     * Set to STATE_LOADING in onStartLoad and to STATE_LOADED once a bitmap is put on the view.
     */
    private int state = STATE_LOADING;

    /**
     * Maps raw urls to local cache paths through FileUtil.urlToLocalPathAtm and backs getCacheUrl.
     */
    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;

    public DefaultLoaderImageContext(BasicImageLoaderParams params) {
        super(params);
    }

    public DefaultLoaderImageContext(LoadableImageView loadableImageView) {
        super(loadableImageView);
    }

    @Override
    public int getMaxRequiredWidth() {
        // A value of -2 asks for the view's laid-out width. A view 480 px wide yields 480, while a
        // missing view, or one not yet measured (width 0), falls back to -1. Any other value,
        // including -1, passes through unchanged.
        switch (super.getMaxRequiredWidth()) {
            case -2:
                // 按控件实际宽度取值
                ImageView imageView = getImageView();
                if (imageView != null && imageView.getWidth() > 0) {
                    return imageView.getWidth();
                }
                return -1;
            case -1:
                return -1;
            default:
                return super.getMaxRequiredWidth();
        }
    }


    @Override
    public int getMaxRequiredHeight() {
        // Resolves the height the same way getMaxRequiredWidth resolves the width: -2 becomes the
        // view's positive height or -1, and other values pass through.
        switch (super.getMaxRequiredHeight()) {
            case -2:
                // 按控件实际高度取值
                ImageView imageView = getImageView();
                if (imageView != null && imageView.getHeight() > 0) {
                    return imageView.getHeight();
                }
                return -1;
            case -1:
                return -1;
            default:
                return super.getMaxRequiredHeight();
        }
    }

    @Override
    public void load(String url) {
        load(url, null);
    }

    public void load(String url, int timeTransition) {
        // Stored for setBitmap, which uses it as the animator duration once the image arrives.
        this.mTimeTransition = timeTransition;
        load(url);
    }

    @Override
    public void load(String url, String webpUrl) {
        // The WebP url wins only when the platform reports WebP support and that url is non-empty.
        // Otherwise the plain url is used.
        if (ImageUtilInterface.getInstance().isSupportWebpVersion()
                && !TextUtils.isEmpty(webpUrl)) {
            url = webpUrl;
        }
        // An empty url clears the stored url and shows the empty-state resource. When no resource
        // id above 0 is configured, the view is cleared instead.
        if (TextUtils.isEmpty(url)) {
            setUrl(null);
            int resId = getEmptyImage();
            ImageView imageView = getImageView();
            if (imageView != null) {
                if (resId > 0) {
                    imageView.setImageResource(resId);
                } else {
                    // Resetting both the resource and the drawable removes whatever image was
                    // shown before.
                    imageView.setImageResource(0);
                    imageView.setImageDrawable(null);
                }
            }
        } else {
            // Compares against the unprefixed stored url, so loading the same address again does
            // not call setUrl a second time.
            if (url == null || !url.equals(super.getUrl())) {
                setUrl(url);
            }
        }
    }

    @Override
    public void onFail(String url) {
        if ((super.getUrl() == null && url == null) || (getUrl() == null || getUrl().equals(url))) {
        }

        // Acts only when a url is stored and the failing url equals the prefixed form from
        // getUrl(). Failures for any other url are ignored.
        if (super.getUrl() != null && getUrl().equals(url)) {
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setImageResource(getBrokenImage());
                if (imageView instanceof LoadableImageView) {
                    ((LoadableImageView) imageView).onFail(getUrl());
                }
            }
        }
    }

    /**
     * 当前正在执行下载图片的操作
     *
     * @param url 图片地址
     */
    @Override
    public void onStartLoad(String url) {
        // Ignores start events for urls other than the current prefixed one. Otherwise it shows
        // the default placeholder while the download runs.
        if (TextUtils.equals(getUrl(), url)) {
            this.state = STATE_LOADING;
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setImageResource(getDefaultImage());
                imageView.invalidate();
            }
        }
    }

    /**
     * 加载进度回调
     *
     * @param url  图片地址
     * @param rate 进度值
     */
    @Override
    public void onProgress(String url, int rate) {
    }

    @Override
    public Context getViewContext() {
        ImageView imageView = getImageView();
        if (imageView != null) {
            return imageView.getContext();
        }
        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean displayedFromCahce, String url) {
        // Accepts the bitmap when both the stored url and the incoming url are null, or when the
        // incoming url equals the prefixed current url.
        if ((super.getUrl() == null && url == null) || (getUrl() != null && getUrl().equals(url))) {
            // A bitmap that was recycled before display cannot be drawn, so the load is requested
            // again through doLoad. A null bitmap takes the other branch and clears the view via
            // setImageBitmap(null).
            if (bitmap != null && bitmap.isRecycled()) {
                doLoad();
                LogUtil.i(LOG_TAG, "loaded a recycled LoadableImageView");
            } else {
                ImageView imageView = getImageView();
                if (imageView != null) {
                    state = STATE_LOADED;
                    imageView.setImageBitmap(bitmap);
                    // The animator runs only when it is both enabled and set, using
                    // mTimeTransition as its duration and the current view as its target.
                    if (mAnimatorEnabled && mAnimator != null) {
                        mAnimator.setDuration(mTimeTransition);
                        mAnimator.setTarget(getImageView());
                        mAnimator.start();
                    }
                    state = STATE_LOADED;
                    imageView.postInvalidate();
                } else {
                    // With no view left, the animator's target is cleared so it drops its
                    // reference to the previous view.
                    if (mAnimator != null) {
                        mAnimator.setTarget(null);
                    }
                }
            }
        }
    }

    @Override
    public Object getTag() {
        ImageView imageView = getImageView();
        if (imageView != null) {
            return imageView.getTag();
        }
        return null;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int expectW, int expecfH) {
        return ImageUtilInterface.getInstance().reSizeBitmap(bitmap, expectW, expecfH);
    }

    @Override
    public Bitmap reSizeBitmap(String url, int expectW, int expecfH) {
        return ImageUtilInterface.getInstance().reSizeBitmap(url, expectW, expecfH);
    }

    @Override
    public String getCacheUrl(String rawUrl) {
        return strategy.getCacheUrl(rawUrl);
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    /**
     * Requests the current prefixed url from the shared ImageLoader and passes this object to
     * receive the callbacks.
     */
    public void doLoad() {
        (ImageLoader.getInstance(ScrawlerManager.getApplication())).loadPhoto(this,
                getUrl(), 10);
    }

    @Override
    public String getUrl() {
        // A null stored url yields "gallery_null" through string concatenation, so this method
        // never returns null.
        return "gallery_" + super.getUrl();
    }
}
