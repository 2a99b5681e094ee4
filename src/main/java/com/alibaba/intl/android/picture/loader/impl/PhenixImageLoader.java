/*
 * Adapts the Phenix image library to the app's IImageLoader interface through one shared instance.
 * Each request rewrites its url through ImageUrlHandler, then configures a PhenixCreator with
 * quality, crop or blur processors, size limits, cache flags, a retry handler and tracking extras.
 * The configured creator is either fetched with listeners or bound to an ImageView. ImageView
 * loads keep the returned PhenixTicket in a view tag, so a later load can cancel or skip the
 * earlier one. The synchronous bitmap methods block on a CountDownLatch until the async callbacks
 * fire, and animated drawables are tracked in a static weak-reference map that is pruned on view
 * detach and paused on low memory.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ImageRequestBuilder;
import com.alibaba.intl.android.picture.cdn.ImageUrlHandler;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.model.BitmapWrapper;
import com.alibaba.intl.android.picture.model.PhenixPreloadEvent;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.phenix.compat.PhenixInitializer;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.request.SchemeInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PhenixImageLoader implements IImageLoader<BasicImageLoaderParams> {
  private static final int DEFAULT_MEMORY_CACHE_SIZE = 15 * 1024 * 1024;
  /**
   * Keys under which handleCreatorExtra and addQIntoImageExtraParams attach context values to each
   * request's loader extras.
   */
  public static final String IMAGE_SOURCE = "i_s";
  public static final String PAGE_NAME = "page_name";
  public static final String INTENT_DATA = "i_d";

  public static final String PAGE_URL = "page_url";

  public static final String MODULE_NAME = "m_n";

  public static final String Q_KEY = "_q";
  public static final String BIZ_MODULE = "b_m";

  public static final String ORIGIN_URL = "o_u";

  /**
   * Global fallback quality, used only when a request's own quality is null and this value is
   * non-empty.
   */
  public static String DEFAULT_IMAGE_Q = null;

  /**
   * Maps a target view's hashCode to a weak reference to the animated drawable shown in it.
   * PhenixDrawableSuccListener creates it lazily, and onLowMemory pauses its drawables and sets it
   * back to null.
   */
  private static HashMap<Integer, WeakReference<AnimatedImageDrawable>>
      mAnimateDrawableRefMap = null;

  /**
   * One detach listener shared by every tracked view and bound to the current map; it is replaced
   * whenever the map is recreated.
   */
  private static AttachStateListener mGifViewAttachStateListener = null;


  /**
   * Scale passed to creator.into when a load lacks a positive width and height; setGlobalScale
   * changes it for all later loads.
   */
  public static float sScale = 1.7f;
  /**
   * Eager singleton; the private constructor leaves getInstance as the only way in.
   */
  private static IImageLoader sInstance = new PhenixImageLoader();

  private PhenixImageLoader() {

  }

  public static IImageLoader getInstance() {
    return sInstance;
  }

  /**
   * Gives the Activity found by unwrapping the context, or the context itself when none is found,
   * so page names reflect the hosting screen where possible.
   */
  private Context getRealContext(Context context) {
    Activity activity = getActivityWrapper(context);
    if (activity == null) {
      return context;
    }
    return activity;
  }

  public static boolean isWebSupported() {
    return PhenixInitializer.isWebSupported();
  }

  public static void setGlobalScale(float scale) {
    sScale = scale;
  }

  /**
   * Calls replaceTask with no creator and no url, so a still-running ticket under phenix_tag_id is
   * cancelled and no new load starts.
   */
  public void cleanLoad(ImageView imageView) {
    replaceTask(null, imageView, null, 0, 0);
  }

  /**
   * An explicit quality wins even when it is empty, because only null is checked. Otherwise
   * DEFAULT_IMAGE_Q is used if it is non-empty, and if not, no _q extra is added.
   */
  private void addQIntoImageExtraParams(PhenixCreator creator, String quality) {
    if (quality != null) {
      creator.addLoaderExtra(Q_KEY, quality);
    } else if (!TextUtils.isEmpty(DEFAULT_IMAGE_Q)) {

      creator.addLoaderExtra(Q_KEY, DEFAULT_IMAGE_Q);
    }
  }

  /**
   * Attaches page, module, quality and source context to the request and copies page and module
   * into the TrackInfo. Every failure is swallowed, so missing context never stops the load;
   * pageName stays empty when view is null.
   */
  private void handleCreatorExtra(String apiName, View view,
                                  PhenixCreator creator,
                                  BasicImageLoaderParams params,
                                  String originUrl) {
    try {
      String pageName = "";
      String intentData = null;
      if (view != null) {
        Context context = getRealContext(view.getContext());
        if (context != null) {
          pageName = context.getClass().getSimpleName();
          if ((context instanceof Activity)) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
              intentData = intent.getDataString();
            }
          }
        }
      }
      creator.addLoaderExtra(PAGE_NAME, pageName);
      if (!TextUtils.isEmpty(intentData)) {
        creator.addLoaderExtra(INTENT_DATA, intentData);
      }
      // With no page url, pageURL falls back to the page name, so that key is always set once this
      // point is reached.
      String pageUrl = params.getPageUrl();
      if (!TextUtils.isEmpty(pageUrl)) {
        creator.addLoaderExtra(PAGE_URL, pageUrl);
        creator.addLoaderExtra("pageURL", pageUrl);
      } else {
        creator.addLoaderExtra("pageURL", pageName);
      }

      String module;
      if (!TextUtils.isEmpty(module = params.getModule())) {
        creator.addLoaderExtra(MODULE_NAME, module);
      }
      String bizModule = params.getBizModule();
      if (!TextUtils.isEmpty(bizModule)) {
        creator.addLoaderExtra(BIZ_MODULE, bizModule);
        creator.addLoaderExtra("bundle_biz_code", bizModule);
      }
      addQIntoImageExtraParams(creator, params.getQuality());

      String imageSource = params.mImageSource;
      if (!TextUtils.isEmpty(imageSource)) {
        creator.addLoaderExtra(IMAGE_SOURCE, imageSource);
      }

      // Records the url from before the CDN rewrite, which callers pass in as originUrl.
      creator.addLoaderExtra(ORIGIN_URL, originUrl);
      TrackInfo trackInfo = params.getTrackInfo();
      if (trackInfo != null) {
        trackInfo.setBizModule(bizModule);
        trackInfo.setPageName(pageName);
      }
    } catch (Throwable ignored) {
    }
  }


  /**
   * Turns the async loadBitmap into a blocking call. Each callback counts the latch down exactly
   * once, and onFailed leaves the wrapper empty, so failure gives null.
   */
  private Bitmap loadBitmapByPhenixContext(String apiName, BasicImageLoaderParams params, int extra) {

    CountDownLatch latch = new CountDownLatch(1);
    final BitmapWrapper bitmapWrapper = new BitmapWrapper();

    // Blocks the calling thread until the asynchronous fetch reports success or failure
    this.loadBitmap(params, new IImageLoader.FetchedListener() {
      public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
        bitmapWrapper.setBitmap(bitmap);
        latch.countDown();
      }

      public void onFailed(BasicImageLoaderParams params, String message, Throwable throwable) {

        latch.countDown();
      }
    });

    try {
      // If the wait is interrupted, the error is logged and whatever the wrapper holds at that
      // moment is returned, usually null.
      latch.await();
    } catch (InterruptedException e) {
      LogUtil.e("PhenixImageLoader", "loadBitmapByPhenixContext error>>>>", e);
    }

    return bitmapWrapper.getBitmap();
  }

  /**
   * Unwraps recursively until an Activity is found. Example: a ContextThemeWrapper around an
   * Activity yields the Activity, while a null context, an Application base or any chain that ends
   * without an Activity yields null.
   */
  public static Activity getActivityWrapper(Context context) {
    if (context == null) {
      return null;
    }
    if ((context instanceof Activity)) {
      return (Activity) context;
    }

    if ((context instanceof ContextWrapper)) {
      Context baseContext;
      if ((baseContext = ((ContextWrapper) context)
          .getBaseContext()) != null) {
        if (!(baseContext instanceof Application)) {
          return getActivityWrapper(baseContext);
        }
      }
    }
    return null;
  }

  public ImageRequestBuilder load(String url) {
    return new PhenixRequestBuilder(url);
  }

  /**
   * Asynchronous bitmap fetch with no target view. The url is processed first, then mapped to its
   * target url, and processedUrl is recorded as the origin url. Results reach fetchedListener
   * through PhenixSuccListener and PhenixFailedListener.
   */
  public void loadBitmap(Context context, BasicImageLoaderParams params, @NonNull IImageLoader.FetchedListener fetchedListener) {
    String processedUrl = ImageUrlHandler.processUrl(params.getDownLoadUrl());

    String loadUrl = ImageUrlHandler.getTargetImageUrl(null, params, processedUrl);
    // PAGE_NAME is preset to an empty string so the key exists even when handleCreatorExtra fails
    // before it writes the real name.
    PhenixCreator creator = Phenix.instance().load(params.getBizModule(), loadUrl)
        .addLoaderExtra(PAGE_NAME, "")
        .limitSize(null, params.getMaxRequiredWidth(), params.getMaxRequiredHeight())
        .progressListener(1, new ProgressListener(params.getProgressListener()));
    addQIntoImageExtraParams(creator, params.getQuality());
    if (params.isCircle()) {
      creator = creator.bitmapProcessors(new CropCircleBitmapProcessor());
    }
    if (params.isSkipCache()) {
      creator = creator.skipCache();
    }
    if (params.getBlurParam() != null) {
      creator = creator.bitmapProcessors(new BlurBitmapProcessor(
          context,
          params.getBlurParam().radius,
          params.getBlurParam().sampling));
    }
    if (params.getProgressListener() != null) {
      creator = creator.progressListener(1, new ProgressListener(params.getProgressListener()));
    }
    // A handler built with two nulls returns null for every error, so these fetches are offered no
    // retry url.
    creator = creator.retryHandler(new OriginUrlRetryHandler(null, null))
        .succListener(new PhenixSuccListener(params, fetchedListener))
        .failListener(new PhenixFailedListener(params, fetchedListener));
    // A caller-supplied TrackInfo is kept; a new one is made only when none is set.
    try {
      if (params.getTrackInfo() == null) {
        TrackInfo trackInfo = new TrackInfo(this.getName());
        params.setTrackInfo(trackInfo);
        trackInfo.targetObject = loadUrl;
        trackInfo.fromApi = "loadBitmap";
      }
      this.handleCreatorExtra("loadBitmap", params.getTargetView(), creator, params, processedUrl);
    } catch (Throwable ignored) {
    }
    creator.fetch();
  }

  /**
   * Synchronous like loadBitmap(String, int), but it passes -2 as the max width and height, which
   * later reach limitSize in loadBitmap.
   */
  public Bitmap loadBitmapOrigin(String url, int extra) {
    BasicImageLoaderParams params = new BasicImageLoaderParams(url);
    params.setMaxRequiredWidth(-2);
    params.setMaxRequiredHeight(-2);
    TrackInfo trackInfo = new TrackInfo(this.getName());
    params.setTrackInfo(trackInfo);
    trackInfo.targetObject = url;
    trackInfo.fromApi = "loadBitmapOrigin";
    return loadBitmapByPhenixContext("loadBitmapOrigin", params, extra);
  }

  /**
   * Drawable variant of loadBitmap. The blur uses the application context, and the fail listener
   * is built with resRetry set, so a failed resource url can still deliver its drawable.
   */
  public void loadDrawable(BasicImageLoaderParams params, @NonNull IImageLoader.DrawableFetchedListener drawableFetchedListener) {
    String processedUrl = ImageUrlHandler.processUrl(params.getDownLoadUrl());
    String loadUrl = ImageUrlHandler.getTargetImageUrl(null, params, processedUrl);

    PhenixCreator creator = Phenix.instance().load(params.getBizModule(), loadUrl)
        .addLoaderExtra(PAGE_NAME, "")
        .limitSize(null, params.getMaxRequiredWidth(), params.getMaxRequiredHeight())
        .progressListener(1, new ProgressListener(params.getProgressListener()));

    addQIntoImageExtraParams(creator, params.getQuality());
    if (params.isCircle()) {
      creator = creator.bitmapProcessors(new CropCircleBitmapProcessor());
    }

    if (params.getBlurParam() != null) {
      creator = creator.bitmapProcessors(new BlurBitmapProcessor(ImageLoaderRuntime.getApplication(), params.getBlurParam().radius, params.getBlurParam().sampling));
    }
    if (params.getProgressListener() != null) {
      creator = creator.progressListener(1, new ProgressListener(params.getProgressListener()));
    }
    creator = creator.retryHandler(new OriginUrlRetryHandler(null, null))
        .succListener(new PhenixDrawableSuccListener(params, drawableFetchedListener))
        .failListener(new PhenixDrawableFailedListener(params, drawableFetchedListener, true));
    try {
      if (params.isReleasableDrawable()) {
        creator.releasableDrawable(true);
      }
      if (params.getTrackInfo() == null) {
        TrackInfo trackInfo = new TrackInfo(this.getName());
        params.setTrackInfo(trackInfo);
        trackInfo.targetObject = loadUrl;
        trackInfo.fromApi = "loadDrawable";
      }
      this.handleCreatorExtra("loadDrawable", params.getTargetView(), creator, params, processedUrl);
    } catch (Throwable ignored) {
    }
    creator.fetch();
  }

  /**
   * Runs only once Phenix is initialized. It pauses every animated drawable still alive, drops the
   * map so the next success recreates it, and trims the memory cache to 5 * 1024 * 1024 =
   * 5,242,880 bytes.
   */
  @Override
  public void onLowMemory(Context context) {
    try {
      if (PhenixInitializer.isInited()) {
        if (mAnimateDrawableRefMap != null) {
          for (WeakReference<AnimatedImageDrawable> weakReference : mAnimateDrawableRefMap.values()) {
            AnimatedImageDrawable animatedImageDrawable = weakReference.get();
            if (animatedImageDrawable != null) {
              animatedImageDrawable.pause(true);
            }
          }
          mAnimateDrawableRefMap.clear();
          mAnimateDrawableRefMap = null;
        }
        Phenix.instance().memCacheBuilder().build().trimTo(5 * 1024 * 1024);
      }
    } catch (Exception e) {
      LogUtil.e("PhenixImageLoader", "onLowMemory error>>>>", e);
    }
  }

  /**
   * 预加载到缓存中
   *
   * @param bizName  bizName
   * @param url      图片url
   * @param listener PreloadListener
   */
  @Override
  public void preLoad(String bizName, List<String> url, PreloadListener listener) {
    // A null listener is allowed: progress and completion events are then ignored and the preload
    // still runs.
    Phenix.instance().preload(bizName, url).progressListener(event -> {
      if (null != listener) {
        listener.onProgress(new PhenixPreloadEvent(event));
      }
      return false;
    }).completeListener(event -> {
      if (null != listener) {
        listener.onComplete(new PhenixPreloadEvent(event));
      }
      return false;
    }).fetch();
  }

  /**
   * Uses the phenix_tag_id tag slot rather than the view's default tag.
   */
  public void replaceTask(PhenixCreator creator, ImageView imageView, String url, int width, int height) {
    replaceTask(creator, imageView, url, width, height, false);
  }

  @Override
  public void load(String url, ImageView imageView) {
    BasicImageLoaderParams params = new BasicImageLoaderParams(url);

    TrackInfo trackInfo = new TrackInfo(this.getName());
    trackInfo.targetObject = url;
    trackInfo.fromApi = "loadByUrl";
    params.setTrackInfo(trackInfo);
    load(params, imageView);
  }

  /**
   * Keeps one ticket per view. A running old ticket is cancelled; a finished one for the same url
   * ends the call, leaving the view as it is; otherwise the tag is cleared and the new load is
   * bound. Example: width 200 and height 0 takes the sScale branch with 1.7 by default. imageView
   * must not be null.
   */
  public void replaceTask(PhenixCreator creator, ImageView imageView, String url, int width, int height, boolean useDefaultTag) {
    Object tag = useDefaultTag ? imageView.getTag() : imageView.getTag(R.id.phenix_tag_id);

    PhenixTicket oldTicket = null;
    if ((tag instanceof PhenixTicket)) {
      oldTicket = (PhenixTicket) tag;
    }
    if (oldTicket != null) {
      if (!oldTicket.isDone()) {
        oldTicket.cancel();
      } else if (oldTicket.theSame(url)) {
        return;
      }
    }

    // A LoadableImageView learns the new url before the load is bound.
    if ((imageView instanceof LoadableImageView)) {
      ((LoadableImageView) imageView).setUrl(url);
    }
    // The tag is cleared before binding, so when creator is null the view holds no ticket
    // afterwards.
    if (useDefaultTag) {
      imageView.setTag(null);
    } else {
      imageView.setTag(R.id.phenix_tag_id, null);
    }

    if (creator != null) {
      PhenixTicket newTicket;
      if ((height > 0) && (width > 0)) {
        newTicket = creator.into(imageView, width, height);
      } else {
        newTicket = creator.into(imageView, sScale);
      }
      newTicket.setUrl(url);
      if (useDefaultTag) {
        imageView.setTag(newTicket);
      } else {
       imageView.setTag(R.id.phenix_tag_id, newTicket);
      }
    }
  }

  /**
   * A null view is ignored. A LoadableImageView loads the res-scheme url itself, and other views
   * go through load(params, view) with tracking.
   */
  @Override
  public void load(@DrawableRes int resId, ImageView imageView) {
    if (imageView != null) {
      if ((imageView instanceof LoadableImageView)) {
        ((LoadableImageView) imageView).load(SchemeInfo.wrapRes(resId));
      } else {

        String resUrl = SchemeInfo.wrapRes(resId);
        BasicImageLoaderParams resParams = new BasicImageLoaderParams(resUrl);
        TrackInfo trackInfo = new TrackInfo(this.getName());
        trackInfo.targetObject = resUrl;
        trackInfo.fromApi = "loadDrawableRes";
        resParams.setTrackInfo(trackInfo);
        this.load(resParams, imageView);
      }
    }
  }

  @Override
  public BasicImageLoaderParams load(BasicImageLoaderParams params, ImageView imageView) {
    if (params == null) {
      return params;
    }
    int defaultImage = params.getDefaultImage();
    int brokenImage = params.getBrokenImage();
    try {
      String url = params.getUrl();
      String loadUrl = ImageUrlHandler.getTargetImageUrl(imageView, params, url);
      PhenixCreator creator = Phenix.instance().load(params.getBizModule(), loadUrl).addLoaderExtra(PAGE_NAME, "");
      addQIntoImageExtraParams(creator, params.getQuality());

      if (params.isReleasableDrawable()) {
        creator.releasableDrawable(true);
      }
      if (params.isCircle()) {
        creator = creator.bitmapProcessors(new PhenixCropCircleBitmapProcessor(params.getBorderThickness(), params.getBorderInsideColor()));
      }

      if (params.getBlurParam() != null) {
        creator = creator.bitmapProcessors(new BlurBitmapProcessor(imageView.getContext(), params.getBlurParam().radius, params.getBlurParam().sampling));
      }
      creator = creator.secondary(null);
      // A 404 on the processed url falls back to the original url
      if (!TextUtils.equals(loadUrl, url)) {
        creator = creator.retryHandler(new OriginUrlRetryHandler(url, null));
      } else {
        // With no rewrite, a 404 has no other url to fall back to, so no retry url is given.
        creator = creator.retryHandler(new OriginUrlRetryHandler(null, null));
      }
      if (params.isCacheOnly()) {
        creator = creator.onlyCache();
      }
      if (params.isNetOnly()) {
        creator = creator.skipCache();
      }
      // Only positive resource ids are applied as placeholder or error images.
      if (defaultImage > 0) {
        creator = creator.placeholder(defaultImage);
      }
      if (brokenImage > 0) {
        creator = creator.error(brokenImage);
      }
      if (params.isSkipCache()) {
        creator = creator.skipCache();
      }

      int maxRequiredWidth = params.getMaxRequiredWidth();
      int maxRequiredHeight = params.getMaxRequiredHeight();

      // limitSize applies only when both sizes are positive. Example: 300 by 0 leaves the decode
      // size unlimited, and replaceTask then scales by sScale.
      if ((maxRequiredWidth > 0) && (maxRequiredHeight > 0)) {
        creator = creator.limitSize(imageView, params.getMaxRequiredWidth(),
            params.getMaxRequiredHeight());
      }
      if (params.getProgressListener() != null) {
        creator = creator.progressListener(1, new ProgressListener(params.getProgressListener()));
      }
      try {
        if (params.getTrackInfo() == null) {
          TrackInfo trackInfo = new TrackInfo(this.getName());
          trackInfo.targetObject = loadUrl;
          trackInfo.fromApi = "loadByParams";
          params.setTrackInfo(trackInfo);
        }
        this.handleCreatorExtra("load", imageView, creator, params, url);
      } catch (Throwable ignored) {
      }
      // The ticket is keyed by the rewritten loadUrl, so repeated loads are compared after the
      // rewrite.
      this.replaceTask(creator, imageView, loadUrl, params.getMaxRequiredWidth(), params.getMaxRequiredHeight(), params.isUseDefaultTag());
    } catch (Exception ignored) {
    }
    return params;
  }

  @Deprecated
  @Override
  public void loadBitmap(BasicImageLoaderParams params, @NonNull IImageLoader.FetchedListener fetchedListener) {
    // Supplies the application context, which is then used for any blur processing.
    this.loadBitmap(ImageLoaderRuntime.getApplication(), params, fetchedListener);
  }

  /**
   * Blocks the calling thread until the fetch finishes and returns null on failure.
   */
  @Override
  public Bitmap loadBitmap(String url, int extra) {
    BasicImageLoaderParams params = new BasicImageLoaderParams(url);
    TrackInfo trackInfo = new TrackInfo(this.getName());
    params.setTrackInfo(trackInfo);
    trackInfo.targetObject = url;
    trackInfo.fromApi = "loadBitmap";
    return loadBitmapByPhenixContext("loadBitmap", params, extra);
  }

  @Override
  public void loadBitmap(String cachePath, IImageLoader.FetchedListener fetchedListener) {
    String url = ImageUrlHandler.processUrl(cachePath);
    BasicImageLoaderParams params = new BasicImageLoaderParams(url);
    TrackInfo trackInfo = new TrackInfo(this.getName());
    params.setTrackInfo(trackInfo);
    trackInfo.targetObject = url;
    trackInfo.fromApi = "loadBitmapByFetchListener";
    Phenix.instance().load(url).addLoaderExtra(PAGE_NAME, "")
        .succListener(new PhenixSuccListener(params, fetchedListener))
        .failListener(new PhenixFailedListener(params, fetchedListener)).fetch();
  }

  @Override
  public String getName() {
    return "Phenix";
  }

  /**
   * Holds the map only weakly, so after onLowMemory drops the static field the old map can be
   * collected even while views still hold this listener.
   */
  public static class AttachStateListener implements View.OnAttachStateChangeListener {
    private WeakReference<HashMap<Integer, WeakReference<AnimatedImageDrawable>>> mCachedAnimatedDrawableMapRef;

    public AttachStateListener(HashMap<Integer, WeakReference<AnimatedImageDrawable>> map) {
      this.mCachedAnimatedDrawableMapRef = new WeakReference(map);
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
      HashMap extras;
      if (this.mCachedAnimatedDrawableMapRef != null) {
        extras = (HashMap) this.mCachedAnimatedDrawableMapRef.get();
        if (extras != null) {
          if (extras.remove(Integer.valueOf(view.hashCode())) != null) {
            view.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
          }
          if (extras.size() > 0) {
            // Drop entries whose drawables have already been collected
            Iterator iterator = extras.entrySet().iterator();
            while (iterator.hasNext()) {
              Reference ref = (WeakReference) ((Map.Entry) iterator.next()).getValue();
              if ((ref == null) || (ref.get() == null)) {
                iterator.remove();
              }
            }
          }
        }
      }
    }
  }

  /**
   * mResRetry enables the resource fallback. When it is set and the download url parses to a
   * resource id greater than 0, the drawable is loaded from resources and reported as a success.
   */
  public static class PhenixDrawableFailedListener implements IPhenixListener<FailPhenixEvent> {
    IImageLoader.DrawableFetchedListener mListener;

    BasicImageLoaderParams mUrl;
    boolean mResRetry = false;

    public PhenixDrawableFailedListener(BasicImageLoaderParams params, IImageLoader.DrawableFetchedListener drawableFetchedListener) {
      this.mUrl = params;
      this.mListener = drawableFetchedListener;
    }

    public PhenixDrawableFailedListener(BasicImageLoaderParams params, IImageLoader.DrawableFetchedListener drawableFetchedListener, boolean resRetry) {
      this.mUrl = params;
      this.mResRetry = resRetry;
      this.mListener = drawableFetchedListener;
    }

    @Override
    public boolean onHappen(FailPhenixEvent failEvent) {
      if (this.mResRetry) {
        try {
          SchemeInfo schemeInfo = SchemeInfo.parse(this.mUrl.getDownLoadUrl());
          if (schemeInfo.resId > 0) {
            // Any parse or lookup error is printed and the failure path below still runs.
            Drawable drawable = ContextCompat.getDrawable(ImageLoaderRuntime.getApplication(), schemeInfo.resId);
            this.mListener.onSuccess(mUrl, drawable);
            return true;
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      // Message format is "Phenix :<resultCode> at:<url>". Example: code 404 for a url u gives
      // "Phenix :404 at:u".
      this.mListener.onFailed(this.mUrl, "Phenix :" + failEvent.getResultCode() + " at:" + failEvent.getUrl(), new Exception());
      return true;
    }
  }

  /**
   * Only a final, non-null drawable is reported as success; intermediate results and null
   * drawables go to onFailed. Animated drawables with a target view are then registered for pause
   * and cleanup.
   */
  public static class PhenixDrawableSuccListener implements IPhenixListener<SuccPhenixEvent> {
    IImageLoader.DrawableFetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixDrawableSuccListener(BasicImageLoaderParams params, IImageLoader.DrawableFetchedListener drawableFetchedListener) {
      this.mUrl = params;
      this.mListener = drawableFetchedListener;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succEvent) {
      if (succEvent.getDrawable() != null) {
        if (!succEvent.isIntermediate()) {
          this.mListener.onSuccess(mUrl, succEvent.getDrawable());
          if ((succEvent.getDrawable() instanceof AnimatedImageDrawable)) {
            View targetView = mUrl.getTargetView();
            if ((mUrl != null) && (targetView != null)) {
              AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) succEvent.getDrawable();
              // A null map means this is the first use or the map was dropped on low memory. The
              // old listener is bound to the discarded map, so it is detached from this view and
              // replaced.
              if (mAnimateDrawableRefMap == null) {
                mAnimateDrawableRefMap = new HashMap();
                if (mGifViewAttachStateListener != null) {
                  targetView.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
                }
                mGifViewAttachStateListener = null;
              }
              mAnimateDrawableRefMap.put(targetView.hashCode(), new WeakReference(animatedImageDrawable));
              if (mGifViewAttachStateListener == null) {
                mGifViewAttachStateListener = new AttachStateListener(mAnimateDrawableRefMap);
              } else {
                // Removing before adding keeps the shared listener from being registered twice on
                // the same view.
                targetView.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
              }
              targetView.addOnAttachStateChangeListener(mGifViewAttachStateListener);
            }
          }

        } else {
          this.mListener.onFailed(this.mUrl, "isIntermediate", new Exception());
        }
      } else {
        this.mListener.onFailed(this.mUrl, "Drawable null", new Exception());
      }
      return true;
    }
  }

  /**
   * Builds a failure message, preferring HTTP details when present, and records a redirect
   * location on the params before calling onFailed exactly once.
   */
  public static class PhenixFailedListener implements IPhenixListener<FailPhenixEvent> {
    IImageLoader.FetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixFailedListener(BasicImageLoaderParams params, IImageLoader.FetchedListener fetchedListener) {
      this.mUrl = params;
      this.mListener = fetchedListener;
    }

    @Override
    public boolean onHappen(FailPhenixEvent failEvent) {
      StringBuilder builder = new StringBuilder();
      builder.append("Phenix :");
      builder.append(failEvent.getResultCode());
      builder.append(" at:");
      builder.append(failEvent.getUrl());
      String message =  builder.toString();
      try {
        // HTTP info replaces the default text. Example: httpCode 404 with message "Not Found"
        // gives "Phenix :404 Not Found".
        if ((failEvent.getHttpCode() != 0) || (!TextUtils.isEmpty(failEvent.getHttpMessage()))) {
          StringBuilder httpStringBuilder = new StringBuilder();
          httpStringBuilder.append("Phenix :");
          httpStringBuilder.append(failEvent.getHttpCode());
          httpStringBuilder.append(" ");
          httpStringBuilder.append(failEvent.getHttpMessage());
          message = httpStringBuilder.toString();
        }

        // Read the redirect location from the ticket's private request context
        PhenixTicket phenixTicket = failEvent.getTicket();
        if (phenixTicket != null) {
          // Depends on the field name mRequestContext. A missing field or a null request throws
          // and is caught, leaving locationUrl unset while the failure is still reported.
          Field field = phenixTicket.getClass().getDeclaredField("mRequestContext");
          field.setAccessible(true);
          ImageRequest imageRequest = (ImageRequest) field.get(phenixTicket);
          Map map = imageRequest.getLoaderExtras();
          if (map != null) {
            this.mUrl.setLocationUrl((String) map.get("locationUrl"));
          }
        }
      } catch (Exception ignored) {
      }
      this.mListener.onFailed(this.mUrl, message, new Exception());
      return true;
    }
  }

  /**
   * Unwraps the bitmap from a final drawable. Each event triggers exactly one callback: success
   * with the bitmap, or failure as "Bitmap null", "isIntermediate" or "BitmapDrawable null".
   */
  public static class PhenixSuccListener implements IPhenixListener<SuccPhenixEvent> {
    IImageLoader.FetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixSuccListener(BasicImageLoaderParams params, IImageLoader.FetchedListener fetchedListener) {
      this.mUrl = params;
      this.mListener = fetchedListener;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succEvent) {
      if (succEvent.getDrawable() != null) {
        if (!succEvent.isIntermediate()) {
          if (succEvent.getDrawable().getBitmap() != null) {
            this.mListener.onSuccess(this.mUrl, succEvent.getDrawable().getBitmap());
          } else {
            this.mListener.onFailed(this.mUrl, "Bitmap null", new Exception());
          }
        } else {
          this.mListener.onFailed(this.mUrl, "isIntermediate", new Exception());
        }
      } else {
        this.mListener.onFailed(this.mUrl, "BitmapDrawable null", new Exception());
      }
      return true;
    }
  }

  /**
   * Picks a fallback url from the error. An HTTP 404 gives originUrl, an UnknownHostException
   * gives unknownHostUrl, and anything else gives null. Example: a 404 with originUrl null yields
   * null.
   */
  public static class OriginUrlRetryHandler implements IRetryHandlerOnFailure {
    String originUrl;
    String unknownHostUrl;

    public OriginUrlRetryHandler(String originUrl, String unknownHostUrl) {
      this.originUrl = originUrl;
      this.unknownHostUrl = unknownHostUrl;
    }

    @Override
    public String getRetryUrl(PhenixCreator creator, Throwable throwable) {
      if ((!(throwable instanceof HttpCodeResponseException)) || (((HttpCodeResponseException) throwable).getHttpCode() != 404)) {
        if ((throwable instanceof UnknownHostException)) {
          return this.unknownHostUrl;
        }
        return null;
      }
      return this.originUrl;
    }
  }

  /**
   * Forwards the url and progress to the app listener. A null listener or null event is ignored,
   * which allows callers to attach one unconditionally.
   */
  public static class ProgressListener implements IPhenixListener<ProgressPhenixEvent> {
    IImageLoader.ImageLoaderProgressListener mImageLoaderProgressListener;

    public ProgressListener(IImageLoader.ImageLoaderProgressListener progressListener) {
      this.mImageLoaderProgressListener = progressListener;
    }

    @Override
    public boolean onHappen(ProgressPhenixEvent progressEvent) {
      if ((this.mImageLoaderProgressListener != null) && (progressEvent != null)) {
        this.mImageLoaderProgressListener.onProgressChanged(progressEvent.getUrl(), progressEvent.getProgress());
      }
      return true;
    }
  }
}
