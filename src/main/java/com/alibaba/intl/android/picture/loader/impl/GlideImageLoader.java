/*
 * Loads images through Glide for views, callbacks and blocking bitmap calls, from one shared
 * instance. Every load follows the same steps. It creates a TrackInfo, rewrites the URL with
 * ImageUrlHandler, and builds a Glide RequestBuilder through RequestOptionBuilder. It then marks
 * the request start with onIntoRequest and calls into on a target made by GlideTargetFactory. View
 * loads return early when the view's Activity is destroyed or finishing, and empty input clears
 * the view. The blocking bitmap overloads wrap the callback path in a CountDownLatch. The instance
 * holds two pieces of state: a main-thread Handler created on first use, and the tracker used by
 * trackImageInfo.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ImageRequestBuilder;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cdn.ImageUrlHandler;
import com.alibaba.intl.android.picture.connection.glide.RequestOptionBuilder;
import com.alibaba.intl.android.picture.glide.target.GlideTargetFactory;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.model.BitmapWrapper;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.track.DefaultImageInfoTracker;
import com.alibaba.intl.android.picture.track.DefaultImageStatMonitor;
import com.alibaba.intl.android.picture.track.ImageInfoTracker;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class GlideImageLoader implements IImageLoader<BasicImageLoaderParams> {
    private final static String TAG = "GlideImageLoader";
    /**
     * Created on the first getHandler call and bound to the main looper. onLowMemory uses it to
     * move work onto the main thread.
     */
    private Handler handler = null;

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach a loader.
     */
    private static final GlideImageLoader sInstance = new GlideImageLoader();
    private final ImageInfoTracker mImageInfoTracker;
    private GlideImageLoader() {
        // trackImageInfo reports finished requests to this tracker, which sends them to the
        // DefaultImageStatMonitor singleton.
        mImageInfoTracker = new DefaultImageInfoTracker(DefaultImageStatMonitor.getInstance());
    }

    /**
     * 通过原始url 加载，自己监听回调处理bitmap
     *
     * @param originalUrl         原始url, 原始的图片url，没有任何change
     * @param fetchedListener     加载完成的结果回调
     */
    private void handleLoadBitmap(String originalUrl, @NonNull final FetchedListener fetchedListener) {
        // The tracking record stores the unmodified URL as originalObject, while the request
        // itself uses the processed URL.
        final TrackInfo trackInfo = new TrackInfo(getName());
        trackInfo.fromApi = "loadBitmapByUrl";
        trackInfo.originalObject = originalUrl;
        final String realUrl = ImageUrlHandler.processUrl(originalUrl);
        BasicImageLoaderParams loaderParams = new BasicImageLoaderParams(realUrl);
        loaderParams.setTrackInfo(trackInfo);
        // A null view is passed, so the target URL depends only on the params and the processed
        // URL. The result is also stored on trackInfo.targetUrl.
        final String targetUrl = trackInfo.targetUrl = ImageUrlHandler.getTargetImageUrl(null, loaderParams, realUrl);
        // Uses the application context, so this request is not tied to any Activity's lifecycle.
        final RequestBuilder builder = RequestOptionBuilder.
                buildRequestBuilder(ImageLoaderRuntime.getApplication(), targetUrl, loaderParams, null, trackInfo, Bitmap.class);
        trackInfo.onIntoRequest();
        try {
            // A RuntimeException from into is logged and not rethrown. Exceptions thrown earlier
            // in this method reach loadBitmap(String, FetchedListener), which reports them to the
            // listener.
            builder.into(GlideTargetFactory.buildBitmapTarget(loaderParams, trackInfo, fetchedListener));
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
        }
    }


    /**
     * Cancels any Glide request bound to the view through the request manager for the view's
     * context. A null view does nothing. Every exception is caught, and it is logged only when
     * LogUtil.debug() is true.
     */
    private void internalCleanLoad(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            RequestOptionBuilder.getRequestManager(imageView.getContext()).clear(imageView);
        } catch (IllegalArgumentException e) {
            if (LogUtil.debug()) {
                LogUtil.e(TAG, "cleanLoad failed: Activity may be destroyed", e);
            }
        } catch (IllegalStateException e) {
            if (LogUtil.debug()) {
                LogUtil.e(TAG, "cleanLoad failed: IllegalStateException", e);
            }
        } catch (Exception e) {
            if (LogUtil.debug()) {
                LogUtil.e(TAG, "cleanLoad failed: Unexpected exception", e);
            }
        }
    }


    /**
     * 返回当前activity 生命周期问题，交由imageloader 处理生命周期 不通知成功或者失败
     */
    public static boolean isActivityDestroyed(Context context, ImageView imageView){
        // If both arguments are null, the method returns true, so every caller stops before
        // touching a null view.
        if (context == null && imageView == null)
            return true;
        if (context == null && imageView != null)
            context = imageView.getContext();

       // Only an Activity context is checked. An Application or any other non-Activity context
       // returns false, even a ContextWrapper around an Activity.
       if (context instanceof Activity){
           Activity activity = (Activity) context;
           if (activity.isDestroyed() || activity.isFinishing())
               return true;
       }

       return false;
    }

    @Override
    public void cleanLoad(ImageView imageView) {
        // A null view also returns here, because both arguments are then null.
        if (isActivityDestroyed(null ,imageView)){
            return;
        }
        internalCleanLoad(imageView);

    }

    @Override
    public ImageRequestBuilder load(String url) {
        // Returns a fluent builder. Nothing is loaded until fetch or into is called on it.
        return new GlideRequestBuilder(url);
    }

    @Override
    public void load(String url, ImageView imageView){

        // Past this check the view is non-null, so imageView.getContext() below is safe.
        if (isActivityDestroyed(null ,imageView)){
            return;
        }

        // A null or empty URL clears the view's pending request instead of starting a load.
        if (TextUtils.isEmpty(url)) {
            internalCleanLoad(imageView);
            return;
        }

        final TrackInfo trackInfo = new TrackInfo(getName());
        trackInfo.fromApi = "loadByUrl";
        trackInfo.originalObject = url;

        boolean isLoadableView = false;
        // A LoadableImageView is given the original URL and may supply its own params for this
        // load.
        if (imageView instanceof LoadableImageView){
            isLoadableView = true;
            ((LoadableImageView) imageView).setOriginalUrl(url);
        }
        final String realUrl = ImageUrlHandler.processUrl(url);
        // When the view supplies params, those are reused, and the processed URL goes only into
        // getTargetImageUrl. New params are built from the processed URL only when the view has
        // none.
        BasicImageLoaderParams loaderParams = isLoadableView ? ((LoadableImageView)imageView).getParams(): null;
        if (loaderParams == null){
            loaderParams = new BasicImageLoaderParams(realUrl);
        }
        loaderParams.setTrackInfo(trackInfo);
        final String targetUrl = ImageUrlHandler.getTargetImageUrl(imageView,loaderParams,realUrl);

        // The same class is passed to both the request builder and the target factory, so the
        // decoded type matches what the target expects.
        final Class<?> desired = loaderParams.isAsBitmap() ?  Bitmap.class : Drawable.class;
        final RequestBuilder builder = RequestOptionBuilder.buildRequestBuilder(imageView.getContext(), targetUrl, loaderParams, imageView, trackInfo, desired);
        trackInfo.onIntoRequest();

        try {
            builder.into(GlideTargetFactory.buildTarget(imageView, trackInfo, desired));
        } catch (IllegalArgumentException e) {
            if (LogUtil.debug()) {
                LogUtil.e(TAG, "load failed: Activity may be destroyed", e);
            }
        }catch (RuntimeException e){
            LogUtil.ignoreException(e);
        }
    }


    @Override
    public void load(int resourceId, ImageView imageView)  {
        if (isActivityDestroyed(null ,imageView)){
            return;
        }

        // Resource id 0 means no image, so the view is cleared.
        if (resourceId == 0){
            internalCleanLoad(imageView);
            return;
        }

        final TrackInfo trackInfo = new TrackInfo(getName());
        // Resource loads record the wrapped resource id as the target, not a target URL.
        trackInfo.targetObject = ScrawlerManager.wrapRes(resourceId);
        trackInfo.fromApi = "loadByResId";
        trackInfo.originalObject = resourceId;

        // Passes null params, so no URL rewriting or params-based options apply to resource loads.
        final RequestBuilder builder = RequestOptionBuilder.buildRequestBuilder(imageView.getContext(), resourceId, null, imageView, trackInfo, Drawable.class);
        trackInfo.onIntoRequest();
        try {
            builder.into(GlideTargetFactory.buildTarget(imageView, trackInfo, Drawable.class));
        }catch (RuntimeException e){
            LogUtil.ignoreException(e);
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Blocks the calling thread until the callback fires. The latch starts at 1, and both
     * onSuccess and onFailed count it down, so the method returns either the decoded bitmap or
     * null on failure.
     */
    public Bitmap loadBitmap(final BasicImageLoaderParams loaderParams, final int maxWidth) {
        final CountDownLatch CountDownLatch = new CountDownLatch(1);
        final BitmapWrapper wrapper = new BitmapWrapper();
        loadBitmap(loaderParams, new FetchedListener() {
            @Override
            public void onSuccess(BasicImageLoaderParams loaderParams, Bitmap bitmap) {
                wrapper.setBitmap(bitmap);
                CountDownLatch.countDown();
            }

            @Override
            public void onFailed(BasicImageLoaderParams loaderParams, String code, Throwable throwable) {
                CountDownLatch.countDown();
            }
        });

        try {
            CountDownLatch.await();
        } catch (InterruptedException e) {
            // On interruption, the method returns whatever the wrapper holds at that moment, which
            // is null if no success arrived yet.
            LogUtil.e(TAG, "loadBitmap error", e);
        }

        return wrapper.getBitmap();
    }

    @Deprecated
    @Override
    public void loadBitmap(BasicImageLoaderParams loaderParams, @NonNull FetchedListener fetchedListener) {
        // Delegates with the application context. That context is not an Activity, so the
        // destroyed-Activity check in the target overload never stops it.
        loadBitmap(ImageLoaderRuntime.getApplication(),loaderParams,fetchedListener);
    }


    @Override
    public void loadDrawable(final BasicImageLoaderParams loaderParams, @NonNull final DrawableFetchedListener drawableFetchedListener) {
        // The @NonNull annotation is not enforced at runtime, so a null listener is rejected
        // explicitly.
        if(drawableFetchedListener == null){
            throw new IllegalArgumentException("GlideImageLoader #loadDrawable by loaderParams with a null DrawableFetchedListener! It is a invalid behavior.");
        }
        Application application = ImageLoaderRuntime.getApplication();
        // A null application means the runtime has not been initialised. This is reported through
        // the listener, not thrown.
        if (application == null) {
            drawableFetchedListener.onFailed(loaderParams, "ImageLoad has not init!", new IllegalStateException("ImageLoad has not init!"));
            return;
        }

        final TrackInfo trackInfo = new TrackInfo(getName());
        trackInfo.fromApi = "loadDrawableByParams";

        loaderParams.setTrackInfo(trackInfo);
        final String realUrl = ImageUrlHandler.processUrl(loaderParams.getDownLoadUrl());
        final String targetUrl = trackInfo.targetUrl  = ImageUrlHandler.getTargetImageUrl(null,loaderParams, realUrl);
        // Unlike handleLoadBitmap, originalObject records the processed URL here, not the caller's
        // raw URL.
        trackInfo.originalObject = realUrl;

        final RequestBuilder builder = RequestOptionBuilder.
                buildRequestBuilder(application, targetUrl, loaderParams, null, trackInfo, Drawable.class);
        trackInfo.onIntoRequest();
        try {
            builder.into(GlideTargetFactory.buildDrawableTarget(loaderParams, trackInfo, drawableFetchedListener));
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
        }
    }

    @Override
    public Bitmap loadBitmapOrigin(String url, final int maxWidth) {
        final BasicImageLoaderParams loader = new BasicImageLoaderParams(url);
        // Both size limits are set to -2 before taking the same blocking path as
        // loadBitmap(String, int).
        loader.setMaxRequiredWidth(-2);
        loader.setMaxRequiredHeight(-2);

        return loadBitmap(loader, maxWidth);
    }

    @Override
    public Bitmap loadBitmap(String url, int maxWidth) {
        return loadBitmap(new BasicImageLoaderParams(url), maxWidth);
    }


    @Override
    public void loadBitmap(String url, @NonNull FetchedListener fetchedListener) {
        if(fetchedListener == null){
            throw new IllegalArgumentException("GlideImageLoader #loadBitmap with a null FetchedListener! It is a invalid behavior.");
        }
        try {
            handleLoadBitmap(url, fetchedListener);
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
            // No params exist at this level, so the failure is reported with new params built from
            // the URL.
            fetchedListener.onFailed(new BasicImageLoaderParams(url), "loadBitmapError", e);
        }
    }

    @Override
    public void loadBitmap(Context context, BasicImageLoaderParams loaderParams, @NonNull FetchedListener fetchedListener) {
        if(fetchedListener == null){
            throw new IllegalArgumentException("GlideImageLoader #loadBitmap by loaderParams with a null FetchedListener! It is a invalid behavior.");
        }
        // A null context is reported as "not initialised" through the listener.
        if (context == null) {
            fetchedListener.onFailed(loaderParams, "ImageLoad has not init!", new IllegalStateException("ImageLoad has not init!"));
            return;
        }
        // A destroyed or finishing Activity makes this method return without calling the listener
        // at all.
        if (isActivityDestroyed(context, null)){
            return;
        }
        try {
            final TrackInfo trackInfo = new TrackInfo(getName());
            trackInfo.fromApi = "loadBitmapByParams";
            loaderParams.setTrackInfo(trackInfo);
            final String realUrl = loaderParams.getDownLoadUrl();
            // The URL is processed inline, and originalObject records the download URL as given,
            // before processing.
            final String targetUrl = trackInfo.targetUrl = ImageUrlHandler.getTargetImageUrl(null, loaderParams, ImageUrlHandler.processUrl(realUrl));
            trackInfo.originalObject = realUrl;
            final RequestBuilder builder = RequestOptionBuilder.
                    buildRequestBuilder(context, targetUrl, loaderParams, null, trackInfo, Bitmap.class);
            trackInfo.onIntoRequest();
            // Every step, including setup, runs inside the try, so any RuntimeException reaches
            // the listener's onFailed.
            builder.into(GlideTargetFactory.buildBitmapTarget(loaderParams, trackInfo, fetchedListener));
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
            fetchedListener.onFailed(loaderParams, "loadBitmapError", e);
        }
    }


    @Override
    public void preLoad(final String btype, final List<String> urls, final PreloadListener listener) {

    }



    @SuppressWarnings("unchecked")
    @Override
    public BasicImageLoaderParams load(BasicImageLoaderParams loadParams, final ImageView target) {
        // Returns the params unchanged when the view's Activity is gone. It does the same for a
        // null view.
        if (isActivityDestroyed(null ,target)){
            return loadParams;
        }

        // A plain ImageView is always cleared first. A LoadableImageView is cleared only when its
        // current URL differs from loadParams.getUrl(). For example, rebinding the same URL keeps
        // the running request, and a view with a null URL given null params is not cleared.
        boolean checkUrl = (target instanceof LoadableImageView);
        if (!checkUrl){
            internalCleanLoad(target);
        }else {
            if (!TextUtils.equals(((LoadableImageView)target).getUrl() , (loadParams != null ? loadParams.getUrl() : null))){
                internalCleanLoad(target);
            }
        }

        if (loadParams == null) {
            // Null params return null, after the view may already have been cleared.
            return null;
        }
        final TrackInfo trackInfo = new TrackInfo(getName());
        trackInfo.fromApi = "loadByParams";
        loadParams.setTrackInfo(trackInfo);

        final String realUrl = loadParams.getDownLoadUrl();
        // The target URL is stored in trackInfo.targetObject, not targetUrl, and cast back to
        // String. The download URL is not passed through processUrl here.
        final String targetUrl = (String) (trackInfo.targetObject = ImageUrlHandler.getTargetImageUrl(target,loadParams,realUrl));
        trackInfo.originalObject = realUrl;

        final Class<?> desired = loadParams.isAsBitmap() ?  Bitmap.class : Drawable.class;

        final RequestBuilder builder = RequestOptionBuilder.buildRequestBuilder(target.getContext(), targetUrl, loadParams, target, trackInfo, desired);
        trackInfo.onIntoRequest();
        try {
            builder.into(GlideTargetFactory.buildTarget(target, trackInfo, desired));
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
        }

        // Returns the same params object, which now carries this load's TrackInfo.
        return loadParams;
    }

    @Override
    public void onLowMemory(final Context context) {
        if (context == null) {
            return;
        }
        try {
            Looper mainLooper =  Looper.getMainLooper();
            // Glide's clearMemory must run on the main thread. It runs directly when already there
            // and is otherwise posted to the main handler.
            if (mainLooper == Looper.myLooper()){
                Glide.get(context).clearMemory();
            }else {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Throwables inside the posted task are dropped silently, because the
                            // outer catch cannot see them.
                            Glide.get(context).clearMemory();
                        } catch (Throwable throwable){}
                    }
                });
            }

        } catch (Throwable e) {
            LogUtil.e(TAG, "onLowMemory error>>>>", e);
        }
    }

    @Override
    public String getName() {
        return "Glide";
    }

    public void trackImageInfo(TrackInfo trackInfo) {
        // A null record does nothing. Otherwise the record's isSuccess() decides whether the
        // tracker receives onSuccess or onError.
        if (trackInfo != null && mImageInfoTracker != null){
            if (trackInfo.isSuccess()){
                mImageInfoTracker.onSuccess(trackInfo);
            }else {
                mImageInfoTracker.onError(trackInfo);
            }
        }
    }


    public static GlideImageLoader getInstance() {
        return sInstance;
    }
}
