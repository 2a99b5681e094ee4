package com.alibaba.intl.android.picture.loader.impl;

import android.alibaba.image.base.ImageUtilInterface;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.AssetImageLoader;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.cdn.ImageCdnHelper;
import com.alibaba.intl.android.picture.connection.pre.DowngradeImageDownloadWorker;
import com.alibaba.intl.android.picture.connection.pre.HttpUrlconnectionImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoaderWorkBuilder;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.param.impl.DefaultLoaderImageContext;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.net.MalformedURLException;

public class DefaultImageLoader implements IImageDownLoaderWorkBuilder, IImageLoader<DefaultLoaderImageContext> {
    /**
     * Static, so one init call marks every instance as initialised. The application argument is
     * not stored.
     */
    private static boolean sInited = false;
    private IImageConnectionConfig mImageConnectionConfig;

    @Override
    public String getName() {
        return "default";
    }

    /**
     * Null or empty URLs are treated as network URLs.
     */
    private boolean isUrlAssets(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("asset://") || url.startsWith("gallery_asset://"));
    }

    @Override
    public void load(String url, ImageView imageView) {
        load(new BasicImageLoaderParams(url), imageView);
    }

    @Override
    public void load(@DrawableRes int resId, ImageView imageView) {
        // Zero and negative ids leave the view untouched.
        if (resId > 0) {
         imageView.setImageResource(resId);
        }
    }

    @Override
    public DefaultLoaderImageContext load(BasicImageLoaderParams imageCacheable, ImageView container) {
        DefaultLoaderImageContext defaultLoaderImageContext = null;
        // Null params return null without touching the view.
        if (imageCacheable == null) {
            return null;
        }

        // If the passed object is already a DefaultLoaderImageContext, it is reused and its view
        // and URL are updated in place. Otherwise the params are wrapped in a new context.
        defaultLoaderImageContext = (imageCacheable instanceof DefaultLoaderImageContext)
                ? (DefaultLoaderImageContext) imageCacheable : new DefaultLoaderImageContext
                (imageCacheable);

        defaultLoaderImageContext.setImageView(container);

        if (isUrlAssets(defaultLoaderImageContext.getUrl())) {
            AssetImageLoader.with(container.getContext()).load(converAssertUrl(defaultLoaderImageContext.getUrl()), container);
        } else {
            // The CDN rewrite runs only for non-asset URLs. It drops every gallery_ substring and
            // requests the size that limitSize derives from the view and the max required width
            // and height. The rewritten URL is stored back into the context before loadPhoto reads
            // it.
            if (ImageCdnHelper.enable()) {
                int[] newSize = ScrawlerManager.limitSize(container, defaultLoaderImageContext.getMaxRequiredWidth(), defaultLoaderImageContext.getMaxRequiredHeight());
                defaultLoaderImageContext.setUrl(ImageCdnHelper.convertUrl(defaultLoaderImageContext.getUrl().replace("gallery_", ""), newSize[0], newSize[1]));
            }
            ImageLoader.getInstance(ScrawlerManager.getApplication()).loadPhoto(defaultLoaderImageContext, defaultLoaderImageContext.getUrl(), 10);
        }
        return defaultLoaderImageContext;
    }

    public String converAssertUrl(String url) {
        return url == null ? null : url.replace("gallery_asset://", "").replace("asset://", "");
    }

    @Override
    public void detach(DefaultLoaderImageContext imageCacheable, ImageView imageView) {
    }


    @Override
    public Bitmap loadBitmap(String url, int force) {
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmap(url, force);
    }

    @Override
    public Bitmap getMemoryBitmap(String url, int force) {
        // force is not used; only the memory cache is read.
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getLocalBitmap(url);
    }

    @Override
    public Bitmap getDiskBitmap(String url, int force) {
        // force is not used; only the disk cache is read.
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getDiskCachedBitmap(url);
    }

    @Override
    public Bitmap loadBitmapOrigin(String url, int maxWidth) {
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmapOrigin(url, maxWidth);
    }

    @Override
    public void loadBitmap(String url, FetchedListener fetchedListener) {
        if (isUrlAssets(url)) {
            AssetImageLoader.with(ScrawlerManager.getApplication()).load(converAssertUrl(url), new FetchedListenerCallbackWrapper(fetchedListener));
        } else {
            ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmap(url, fetchedListener);
        }
    }

    @Override
    public void loadBitmap(BasicImageLoaderParams basicImageLoaderParams, @NonNull final FetchedListener fetchedListener) {
        // Unlike in load, the CDN rewrite here needs a view and runs before the asset test, so
        // that test sees the rewritten URL. The caller's params object is modified.
        if (ImageCdnHelper.enable()
                && basicImageLoaderParams.getImageView() != null) {
            int[] newSize = ScrawlerManager.limitSize(basicImageLoaderParams.getImageView(), basicImageLoaderParams.getMaxRequiredWidth(), basicImageLoaderParams.getMaxRequiredHeight());
            basicImageLoaderParams.setUrl(ImageCdnHelper.convertUrl(basicImageLoaderParams.getUrl().replace("gallery_", ""), newSize[0], newSize[1]));
        }

        if (isUrlAssets(basicImageLoaderParams.getUrl())) {
            AssetImageLoader.with(ScrawlerManager.getApplication()).load(converAssertUrl(basicImageLoaderParams.getUrl()), new FetchedListenerCallbackWrapper(fetchedListener));
        } else {
            // The listener is wrapped so that ImageLoader can treat it as an ImageCachable.
            ImageLoader.getInstance(ScrawlerManager.getApplication()).loadPhoto(new DefaultImageCacheable(fetchedListener, basicImageLoaderParams), basicImageLoaderParams.getUrl(), 10);
        }
    }

    @Override
    public void init(Application application) {
        sInited = true;
    }

    @Override
    public boolean inited() {
        return sInited;
    }

    @Override
    public void setImageConnectionConfig(@NonNull IImageConnectionConfig imageConnectionConfig) {
        mImageConnectionConfig = imageConnectionConfig;
        // Registering this instance makes ImageLoader use build below for downloads. build reads
        // mImageConnectionConfig, so this call must come first.
        ImageLoader.getInstance(ScrawlerManager.getApplication()).setImageDownLoadWorkBuiler(this);
    }

    @Override
    public IImageConnectionConfig getImageConnectionConfig() {
        return mImageConnectionConfig;
    }

    @Override
    public void setNetworkTrackListener(ImageNetworkTrackListener listener) {
        ImageLoader.getInstance(ScrawlerManager.getApplication()).setNetworkTrackListener(listener);
    }

    @Override
    public void setUnknownHostUrlBuilder(@NonNull ImageUnknownHostUrlBuilder urlBuilder) {
    }

    @Override
    public ImageNetworkTrackListener getNetworkTrackListener() {
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getNetworkTrackListener();
    }

    @Override
    public DefaultLoaderImageContext getImageConfig(LoadableImageView loadableImageView) {
        return new DefaultLoaderImageContext(loadableImageView);
    }

    @Override
    public void onLowMemory(Context context) {
        // The context argument is ignored; the loader is fetched with the application context.
        ImageLoader.getInstance(ScrawlerManager.getApplication().getApplicationContext()).requestLowMemory();
    }

    @Override
    public String getDiskCachePath(String url) {
        return FileUtil.urlToLocalPathAtm(url);
    }

    /**
     * Adapter passed to ImageLoader.loadPhoto. It takes the URL and size limits from the params
     * and forwards results to the listener; load, setUrl and the progress callbacks do nothing.
     */
    public static class DefaultImageCacheable implements ImageCachable, FetchedListener {
        protected FetchedListener mFetchedListener;
        protected BasicImageLoaderParams mBasicImageLoaderParams;
        protected Object mTag;

        public DefaultImageCacheable(FetchedListener fetchedListener, BasicImageLoaderParams basicImageLoaderParams) {
            mFetchedListener = fetchedListener;
            mBasicImageLoaderParams = basicImageLoaderParams;
        }

        @Override
        public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
            mFetchedListener.onSuccess(basicImageLoaderParams, bitmap);
        }

        @Override
        public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String msg, Throwable throwable) {
            mFetchedListener.onFailed(basicImageLoaderParams, msg, throwable);
        }

        @Override
        public void load(String url) {

        }

        @Override
        public void load(String localImagePath, String url) {

        }

        @Override
        public String getUrl() {
            return mBasicImageLoaderParams.getUrl();
        }

        @Override
        public void setUrl(String url) {

        }

        @Override
        public Context getViewContext() {
            return ScrawlerManager.getApplication().getApplicationContext();
        }

        @Override
        public void setBitmap(Bitmap bitmap, boolean fetchedFromOrigin, String url2) {
            // Reports every delivered bitmap as a success with the original params.
            // fetchedFromOrigin and url2 are not passed on.
            onSuccess(mBasicImageLoaderParams, bitmap);
        }

        @Override
        public int getMaxRequiredWidth() {
            return mBasicImageLoaderParams.getMaxRequiredWidth();
        }

        @Override
        public void setMaxRequiredWidth(int width) {
            mBasicImageLoaderParams.setMaxRequiredWidth(width);
        }

        @Override
        public int getMaxRequiredHeight() {
            return mBasicImageLoaderParams.getMaxRequiredHeight();
        }

        @Override
        public void setMaxRequiredHeight(int height) {
            mBasicImageLoaderParams.setMaxRequiredHeight(height);
        }

        @Override
        public Object getTag() {
            return mTag;
        }

        @Override
        public void onFail(String errorMsg) {
            // errorMsg is dropped; the listener gets the fixed text " url " and a null throwable.
            onFailed(mBasicImageLoaderParams, " url ", null);
        }

        @Override
        public void onStartLoad(String imageUrl) {

        }

        @Override
        public void onProgress(String path, int progress) {

        }

        @Override
        public boolean isRoundedCorner() {
            return false;
        }

        @Override
        public String getDownLoadUrl() {
            return mBasicImageLoaderParams.getDownLoadUrl();
        }

        @Override
        public String getCacheUrl(String url) {
            // Uses the same mapping as getDiskCachePath, so both return the same local path for a
            // given URL.
            return FileUtil.urlToLocalPathAtm(url);
        }

        @Override
        public Bitmap reSizeBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
            // Only the width limits the result; bitmapHeight is not used, here or in the overload
            // below.
            return ImageUtilInterface.getInstance().cteateBitmapWithMaxWidth(bitmap, bitmapWidth, true);
        }

        @Override
        public Bitmap reSizeBitmap(String localPath, int bitmapWidth, int bitmapHeight) {
            return ImageUtilInterface.getInstance().cteateBitmapWithMaxWidth(localPath, bitmapWidth, true);
        }
    }

    /**
     * Bridges AssetImageLoader callbacks to an optional FetchedListener. When the listener is
     * null, both results are ignored.
     */
    static class FetchedListenerCallbackWrapper implements AssetImageLoader.Callback {

        private FetchedListener mFetchedListener;

        public FetchedListenerCallbackWrapper(FetchedListener fetchedListener) {
            mFetchedListener = fetchedListener;
        }

        @Override
        public void onStart(String url) {

        }

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            if (mFetchedListener != null) {
                mFetchedListener.onSuccess(new BasicImageLoaderParams(url), bitmap);
            }
        }

        @Override
        public void onFailure(String msg) {
            if (mFetchedListener != null) {
                // The failure message is placed where the URL would go in the params, and the
                // error text and throwable are fixed.
                mFetchedListener.onFailed(new BasicImageLoaderParams(msg), "error", new Throwable("load asset error"));
            }
        }
    }

    @Override
    public IImageDownLoadWorker build(String url) throws MalformedURLException {
        IImageDownLoadWorker worker;
        // Type 1 selects the HttpURLConnection worker; 0 and any other value fall back to the
        // channel-based worker. A NullPointerException is thrown here if setImageConnectionConfig
        // was never called.
        switch (mImageConnectionConfig.getSupportedConnectionType()) {
            case 0:
                worker = new DowngradeImageDownloadWorker(url);
                break;
            case 1:
                worker = new HttpUrlconnectionImageDownLoadWorker(url);
                break;
            default:
                worker = new DowngradeImageDownloadWorker(url);
        }
        return worker;
    }
}
