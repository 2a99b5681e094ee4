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
  public static final String IMAGE_SOURCE = "i_s";
  public static final String PAGE_NAME = "page_name";
  public static final String INTENT_DATA = "i_d";

  public static final String PAGE_URL = "page_url";

  public static final String MODULE_NAME = "m_n";

  public static final String Q_KEY = "_q";
  public static final String BIZ_MODULE = "b_m";

  public static final String ORIGIN_URL = "o_u";

  public static String DEFAULT_IMAGE_Q = null;

  /**
   * Keys are view hash codes. The values are weak so that tracking does not keep drawables alive.
   */
  private static HashMap<Integer, WeakReference<AnimatedImageDrawable>>
      mAnimateDrawableRefMap = null;

  private static AttachStateListener mGifViewAttachStateListener = null;


  /**
   * Scale passed to into() when no explicit width and height are given.
   */
  public static float sScale = 1.7f;
  private static IImageLoader sInstance = new PhenixImageLoader();

  private PhenixImageLoader() {

  }

  public static IImageLoader getInstance() {
    return sInstance;
  }

  /**
   * Falls back to the given context when no Activity is found, so the result is null only for a
   * null input.
   */
  private Context getRealContext(Context paramContext) {
    Activity localActivity = getActivityWrapper(paramContext);
    if (localActivity == null) {
      return paramContext;
    }
    return localActivity;
  }

  public static boolean isWebSupported() {
    return PhenixInitializer.isWebSupported();
  }

  public static void setGlobalScale(float scale) {
    sScale = scale;
  }

  /**
   * Passes a null creator, so any running ticket is cancelled and the tag is cleared without
   * starting a new load.
   */
  public void cleanLoad(ImageView paramImageView) {
    replaceTask(null, paramImageView, null, 0, 0);
  }

  private void addQIntoImageExtraParams(PhenixCreator paramPhenixCreator, String quality) {
    // An explicit quality wins even when it is an empty string. DEFAULT_IMAGE_Q is added only when
    // the request has none and the default is non-empty.
    if (quality != null) {
      paramPhenixCreator.addLoaderExtra(Q_KEY, quality);
    } else if (!TextUtils.isEmpty(DEFAULT_IMAGE_Q)) {

      paramPhenixCreator.addLoaderExtra(Q_KEY, DEFAULT_IMAGE_Q);
    }
  }

  private void handleCreatorExtra(String apiName, View paramView,
                                  PhenixCreator paramPhenixCreator,
                                  BasicImageLoaderParams paramBasicImageLoaderParams,
                                  String originUrl) {
    // The extras are best-effort. Any error is swallowed so that building them never stops the
    // fetch.
    try {
      String pageName = "";
      String intentData = null;
      if (paramView != null) {
        Context localContext = getRealContext(paramView.getContext());
        if (localContext != null) {
          pageName = localContext.getClass().getSimpleName();
          if ((localContext instanceof Activity)) {
            Intent localIntent = ((Activity) localContext).getIntent();
            if (localIntent != null) {
              intentData = localIntent.getDataString();
            }
          }
        }
      }
      paramPhenixCreator.addLoaderExtra(PAGE_NAME, pageName);
      if (!TextUtils.isEmpty(intentData)) {
        paramPhenixCreator.addLoaderExtra(INTENT_DATA, intentData);
      }
      String pageUrl = paramBasicImageLoaderParams.getPageUrl();
      if (!TextUtils.isEmpty(pageUrl)) {
        // "pageURL" always gets a value: the page url when present, otherwise the simple class
        // name of the page context, which is "" when there is no view.
        paramPhenixCreator.addLoaderExtra(PAGE_URL, pageUrl);
        paramPhenixCreator.addLoaderExtra("pageURL", pageUrl);
      } else {
        paramPhenixCreator.addLoaderExtra("pageURL", pageName);
      }

      String module;
      if (!TextUtils.isEmpty(module = paramBasicImageLoaderParams.getModule())) {
        paramPhenixCreator.addLoaderExtra(MODULE_NAME, module);
      }
      String bizModule = paramBasicImageLoaderParams.getBizModule();
      if (!TextUtils.isEmpty(bizModule)) {
        paramPhenixCreator.addLoaderExtra(BIZ_MODULE, bizModule);
        paramPhenixCreator.addLoaderExtra("bundle_biz_code", bizModule);
      }
      addQIntoImageExtraParams(paramPhenixCreator, paramBasicImageLoaderParams.getQuality());

      String imageSource = paramBasicImageLoaderParams.mImageSource;
      if (!TextUtils.isEmpty(imageSource)) {
        paramPhenixCreator.addLoaderExtra(IMAGE_SOURCE, imageSource);
      }

      // In loadBitmap and loadDrawable, ORIGIN_URL receives the url after processUrl but before
      // getTargetImageUrl. In load it receives the caller's url.
      paramPhenixCreator.addLoaderExtra(ORIGIN_URL, originUrl);
      TrackInfo trackInfo = paramBasicImageLoaderParams.getTrackInfo();
      if (trackInfo != null) {
        // The track info is overwritten with the computed page name and biz module, even when
        // bizModule is null.
        trackInfo.setBizModule(bizModule);
        trackInfo.setPageName(pageName);
      }
    } catch (Throwable ignored) {
    }
  }


  private Bitmap loadBitmapByPhenixContext(String apiName, BasicImageLoaderParams paramBasicImageLoaderParams, int extra) {

    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    final BitmapWrapper localBitmapWrapper = new BitmapWrapper();

    // Blocks the calling thread until the asynchronous fetch reports success or failure
    this.loadBitmap(paramBasicImageLoaderParams, new IImageLoader.FetchedListener() {
      public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
        localBitmapWrapper.setBitmap(bitmap);
        localCountDownLatch.countDown();
      }

      // Any failure, including an intermediate result reported by PhenixSuccListener, releases the
      // latch with no bitmap, so the caller gets null.
      public void onFailed(BasicImageLoaderParams params, String message, Throwable throwable) {

        localCountDownLatch.countDown();
      }
    });

    try {
      // Waits with no timeout until one of the two callbacks counts down. If the thread that
      // delivers the Phenix callbacks calls this, it never returns. On interrupt, whatever bitmap
      // is held at that moment is returned, which may be null.
      localCountDownLatch.await();
    } catch (InterruptedException localInterruptedException) {
      LogUtil.e("PhenixImageLoader", "loadBitmapByPhenixContext error>>>>", localInterruptedException);
    }

    return localBitmapWrapper.getBitmap();
  }

  /**
   * Unwraps ContextWrapper layers recursively until an Activity is found. Reaching an Application,
   * a null base context or a non-wrapper context ends the search with null.
   */
  public static Activity getActivityWrapper(Context paramContext) {
    if (paramContext == null) {
      return null;
    }
    if ((paramContext instanceof Activity)) {
      return (Activity) paramContext;
    }

    if ((paramContext instanceof ContextWrapper)) {
      Context localContext;
      if ((localContext = ((ContextWrapper) paramContext)
          .getBaseContext()) != null) {
        if (!(localContext instanceof Application)) {
          return getActivityWrapper(localContext);
        }
      }
    }
    return null;
  }

  public ImageRequestBuilder load(String url) {
    return new PhenixRequestBuilder(url);
  }

  public void loadBitmap(Context paramContext, BasicImageLoaderParams paramBasicImageLoaderParams, @NonNull IImageLoader.FetchedListener paramFetchedListener) {
    String processedUrl = ImageUrlHandler.processUrl(paramBasicImageLoaderParams.getDownLoadUrl());

    String loadUrl = ImageUrlHandler.getTargetImageUrl(null, paramBasicImageLoaderParams, processedUrl);
    PhenixCreator localPhenixCreator = Phenix.instance().load(paramBasicImageLoaderParams.getBizModule(), loadUrl)
        .addLoaderExtra(PAGE_NAME, "")
        .limitSize(null, paramBasicImageLoaderParams.getMaxRequiredWidth(), paramBasicImageLoaderParams.getMaxRequiredHeight())
        .progressListener(1, new ProgressListener(paramBasicImageLoaderParams.getProgressListener()));
    addQIntoImageExtraParams(localPhenixCreator, paramBasicImageLoaderParams.getQuality());
    if (paramBasicImageLoaderParams.isCircle()) {
      localPhenixCreator = localPhenixCreator.bitmapProcessors(new CropCircleBitmapProcessor());
    }
    if (paramBasicImageLoaderParams.isSkipCache()) {
      localPhenixCreator = localPhenixCreator.skipCache();
    }
    if (paramBasicImageLoaderParams.getBlurParam() != null) {
      localPhenixCreator = localPhenixCreator.bitmapProcessors(new BlurBitmapProcessor(
          paramContext,
          paramBasicImageLoaderParams.getBlurParam().radius,
          paramBasicImageLoaderParams.getBlurParam().sampling));
    }
    if (paramBasicImageLoaderParams.getProgressListener() != null) {
      localPhenixCreator = localPhenixCreator.progressListener(1, new ProgressListener(paramBasicImageLoaderParams.getProgressListener()));
    }
    localPhenixCreator = localPhenixCreator.retryHandler(new OriginUrlRetryHandler(null, null))
        .succListener(new PhenixSuccListener(paramBasicImageLoaderParams, paramFetchedListener))
        .failListener(new PhenixFailedListener(paramBasicImageLoaderParams, paramFetchedListener));
    // Tracking and extras failures are swallowed so fetch() below still runs.
    try {
      if (paramBasicImageLoaderParams.getTrackInfo() == null) {
        TrackInfo localTrackInfo = new TrackInfo(this.getName());
        paramBasicImageLoaderParams.setTrackInfo(localTrackInfo);
        localTrackInfo.targetObject = loadUrl;
        localTrackInfo.fromApi = "loadBitmap";
      }
      this.handleCreatorExtra("loadBitmap", paramBasicImageLoaderParams.getTargetView(), localPhenixCreator, paramBasicImageLoaderParams, processedUrl);
    } catch (Throwable ignored) {
    }
    localPhenixCreator.fetch();
  }

  public Bitmap loadBitmapOrigin(String url, int extra) {
    BasicImageLoaderParams localBasicImageLoaderParams = new BasicImageLoaderParams(url);
    // Both limits are set to -2 and passed unchanged to limitSize in loadBitmap(Context, ...).
    localBasicImageLoaderParams.setMaxRequiredWidth(-2);
    localBasicImageLoaderParams.setMaxRequiredHeight(-2);
    TrackInfo localTrackInfo = new TrackInfo(this.getName());
    localBasicImageLoaderParams.setTrackInfo(localTrackInfo);
    localTrackInfo.targetObject = url;
    localTrackInfo.fromApi = "loadBitmapOrigin";
    return loadBitmapByPhenixContext("loadBitmapOrigin", localBasicImageLoaderParams, extra);
  }

  public void loadDrawable(BasicImageLoaderParams paramBasicImageLoaderParams, @NonNull IImageLoader.DrawableFetchedListener paramDrawableFetchedListener) {
    String processedUrl = ImageUrlHandler.processUrl(paramBasicImageLoaderParams.getDownLoadUrl());
    String loadUrl = ImageUrlHandler.getTargetImageUrl(null, paramBasicImageLoaderParams, processedUrl);

    PhenixCreator localPhenixCreator = Phenix.instance().load(paramBasicImageLoaderParams.getBizModule(), loadUrl)
        .addLoaderExtra(PAGE_NAME, "")
        .limitSize(null, paramBasicImageLoaderParams.getMaxRequiredWidth(), paramBasicImageLoaderParams.getMaxRequiredHeight())
        .progressListener(1, new ProgressListener(paramBasicImageLoaderParams.getProgressListener()));

    addQIntoImageExtraParams(localPhenixCreator, paramBasicImageLoaderParams.getQuality());
    if (paramBasicImageLoaderParams.isCircle()) {
      localPhenixCreator = localPhenixCreator.bitmapProcessors(new CropCircleBitmapProcessor());
    }

    if (paramBasicImageLoaderParams.getBlurParam() != null) {
      // The blur uses the application context, since this path has no view or context argument.
      localPhenixCreator = localPhenixCreator.bitmapProcessors(new BlurBitmapProcessor(ImageLoaderRuntime.getApplication(), paramBasicImageLoaderParams.getBlurParam().radius, paramBasicImageLoaderParams.getBlurParam().sampling));
    }
    if (paramBasicImageLoaderParams.getProgressListener() != null) {
      localPhenixCreator = localPhenixCreator.progressListener(1, new ProgressListener(paramBasicImageLoaderParams.getProgressListener()));
    }
    localPhenixCreator = localPhenixCreator.retryHandler(new OriginUrlRetryHandler(null, null))
        .succListener(new PhenixDrawableSuccListener(paramBasicImageLoaderParams, paramDrawableFetchedListener))
        .failListener(new PhenixDrawableFailedListener(paramBasicImageLoaderParams, paramDrawableFetchedListener, true));
    try {
      if (paramBasicImageLoaderParams.isReleasableDrawable()) {
        localPhenixCreator.releasableDrawable(true);
      }
      if (paramBasicImageLoaderParams.getTrackInfo() == null) {
        TrackInfo localTrackInfo = new TrackInfo(this.getName());
        paramBasicImageLoaderParams.setTrackInfo(localTrackInfo);
        localTrackInfo.targetObject = loadUrl;
        localTrackInfo.fromApi = "loadDrawable";
      }
      this.handleCreatorExtra("loadDrawable", paramBasicImageLoaderParams.getTargetView(), localPhenixCreator, paramBasicImageLoaderParams, processedUrl);
    } catch (Throwable ignored) {
    }
    localPhenixCreator.fetch();
  }

  /**
   * Runs only once Phenix is initialised. It pauses every live tracked animation, then drops the
   * map, and a new map is created on the next animated success. The memory cache is trimmed to 5 *
   * 1024 * 1024 = 5,242,880 bytes.
   */
  @Override
  public void onLowMemory(Context paramContext) {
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
    // A null listener is allowed. Both callbacks return false.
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

  public void replaceTask(PhenixCreator paramPhenixCreator, ImageView paramImageView, String url, int width, int height) {
    replaceTask(paramPhenixCreator, paramImageView, url, width, height, false);
  }

  @Override
  public void load(String url, ImageView paramImageView) {
    BasicImageLoaderParams localBasicImageLoaderParams = new BasicImageLoaderParams(url);

    TrackInfo trackInfo = new TrackInfo(this.getName());
    trackInfo.targetObject = url;
    trackInfo.fromApi = "loadByUrl";
    localBasicImageLoaderParams.setTrackInfo(trackInfo);
    load(localBasicImageLoaderParams, paramImageView);
  }

  /**
   * The ticket for the view's current request is kept in a view tag. Either the default tag or
   * R.id.phenix_tag_id is used, chosen by useDefaultTag, and every call for the same view must
   * make the same choice or the earlier ticket is not found and not cancelled.
   */
  public void replaceTask(PhenixCreator paramPhenixCreator, ImageView paramImageView, String url, int width, int height, boolean useDefaultTag) {
    Object tag = useDefaultTag ? paramImageView.getTag() : paramImageView.getTag(R.id.phenix_tag_id);

    PhenixTicket localPhenixTicket = null;
    if ((tag instanceof PhenixTicket)) {
      localPhenixTicket = (PhenixTicket) tag;
    }
    // A running ticket is cancelled before a new one starts. A finished ticket for the same url
    // returns early, so the view keeps its image and no new request is made.
    if (localPhenixTicket != null) {
      if (!localPhenixTicket.isDone()) {
        localPhenixTicket.cancel();
      } else if (localPhenixTicket.theSame(url)) {
        return;
      }
    }

    if ((paramImageView instanceof LoadableImageView)) {
      ((LoadableImageView) paramImageView).setUrl(url);
    }
    // The tag is cleared before a new ticket is made. With a null creator (cleanLoad) the view
    // ends with no ticket at all.
    if (useDefaultTag) {
      paramImageView.setTag(null);
    } else {
      paramImageView.setTag(R.id.phenix_tag_id, null);
    }

    if (paramPhenixCreator != null) {
      PhenixTicket newTicket;
      // An explicit size is used only when both dimensions are positive. Otherwise the global
      // sScale is passed.
      if ((height > 0) && (width > 0)) {
        newTicket = paramPhenixCreator.into(paramImageView, width, height);
      } else {
        newTicket = paramPhenixCreator.into(paramImageView, sScale);
      }
      newTicket.setUrl(url);
      if (useDefaultTag) {
        paramImageView.setTag(newTicket);
      } else {
       paramImageView.setTag(R.id.phenix_tag_id, newTicket);
      }
    }
  }

  /**
   * A resource id is wrapped into a resource-scheme url. A LoadableImageView loads it itself, and
   * any other ImageView goes through load(params, view). A null view does nothing.
   */
  @Override
  public void load(@DrawableRes int resId, ImageView paramImageView) {
    if (paramImageView != null) {
      if ((paramImageView instanceof LoadableImageView)) {
        ((LoadableImageView) paramImageView).load(SchemeInfo.wrapRes(resId));
      } else {

        String resUrl = SchemeInfo.wrapRes(resId);
        BasicImageLoaderParams localBasicImageLoaderParams = new BasicImageLoaderParams(resUrl);
        TrackInfo localTrackInfo = new TrackInfo(this.getName());
        localTrackInfo.targetObject = resUrl;
        localTrackInfo.fromApi = "loadDrawableRes";
        localBasicImageLoaderParams.setTrackInfo(localTrackInfo);
        this.load(localBasicImageLoaderParams, paramImageView);
      }
    }
  }

  @Override
  public BasicImageLoaderParams load(BasicImageLoaderParams paramBasicImageLoaderParams, ImageView paramImageView) {
    // A null request loads nothing and returns null.
    if (paramBasicImageLoaderParams == null) {
      return paramBasicImageLoaderParams;
    }
    int defaultImage = paramBasicImageLoaderParams.getDefaultImage();
    int brokenImage = paramBasicImageLoaderParams.getBrokenImage();
    // Any exception while building or starting the request is swallowed. The view and its tag are
    // then left as they were.
    try {
      String url = paramBasicImageLoaderParams.getUrl();
      String loadUrl = ImageUrlHandler.getTargetImageUrl(paramImageView, paramBasicImageLoaderParams, url);
      PhenixCreator localPhenixCreator = Phenix.instance().load(paramBasicImageLoaderParams.getBizModule(), loadUrl).addLoaderExtra(PAGE_NAME, "");
      addQIntoImageExtraParams(localPhenixCreator, paramBasicImageLoaderParams.getQuality());

      if (paramBasicImageLoaderParams.isReleasableDrawable()) {
        localPhenixCreator.releasableDrawable(true);
      }
      if (paramBasicImageLoaderParams.isCircle()) {
        localPhenixCreator = localPhenixCreator.bitmapProcessors(new PhenixCropCircleBitmapProcessor(paramBasicImageLoaderParams.getBorderThickness(), paramBasicImageLoaderParams.getBorderInsideColor()));
      }

      if (paramBasicImageLoaderParams.getBlurParam() != null) {
        localPhenixCreator = localPhenixCreator.bitmapProcessors(new BlurBitmapProcessor(paramImageView.getContext(), paramBasicImageLoaderParams.getBlurParam().radius, paramBasicImageLoaderParams.getBlurParam().sampling));
      }
      localPhenixCreator = localPhenixCreator.secondary(null);
      // A 404 on the processed url falls back to the original url
      if (!TextUtils.equals(loadUrl, url)) {
        localPhenixCreator = localPhenixCreator.retryHandler(new OriginUrlRetryHandler(url, null));
      } else {
        localPhenixCreator = localPhenixCreator.retryHandler(new OriginUrlRetryHandler(null, null));
      }
      // cacheOnly and netOnly are not exclusive, and both can be applied. isNetOnly and
      // isSkipCache each lead to skipCache().
      if (paramBasicImageLoaderParams.isCacheOnly()) {
        localPhenixCreator = localPhenixCreator.onlyCache();
      }
      if (paramBasicImageLoaderParams.isNetOnly()) {
        localPhenixCreator = localPhenixCreator.skipCache();
      }
      // Placeholder and error images are set only for resource ids above zero.
      if (defaultImage > 0) {
        localPhenixCreator = localPhenixCreator.placeholder(defaultImage);
      }
      if (brokenImage > 0) {
        localPhenixCreator = localPhenixCreator.error(brokenImage);
      }
      if (paramBasicImageLoaderParams.isSkipCache()) {
        localPhenixCreator = localPhenixCreator.skipCache();
      }

      int maxRequiredWidth = paramBasicImageLoaderParams.getMaxRequiredWidth();
      int maxRequiredHeight = paramBasicImageLoaderParams.getMaxRequiredHeight();

      // A size limit is applied only when both maxima are positive. The same values go to
      // replaceTask.
      if ((maxRequiredWidth > 0) && (maxRequiredHeight > 0)) {
        localPhenixCreator = localPhenixCreator.limitSize(paramImageView, paramBasicImageLoaderParams.getMaxRequiredWidth(),
            paramBasicImageLoaderParams.getMaxRequiredHeight());
      }
      if (paramBasicImageLoaderParams.getProgressListener() != null) {
        localPhenixCreator = localPhenixCreator.progressListener(1, new ProgressListener(paramBasicImageLoaderParams.getProgressListener()));
      }
      try {
        if (paramBasicImageLoaderParams.getTrackInfo() == null) {
          TrackInfo localTrackInfo = new TrackInfo(this.getName());
          localTrackInfo.targetObject = loadUrl;
          localTrackInfo.fromApi = "loadByParams";
          paramBasicImageLoaderParams.setTrackInfo(localTrackInfo);
        }
        this.handleCreatorExtra("load", paramImageView, localPhenixCreator, paramBasicImageLoaderParams, url);
      } catch (Throwable ignored) {
      }
      // The url handed on is the rewritten loadUrl, so the same-url check above compares rewritten
      // urls, not the caller's url.
      this.replaceTask(localPhenixCreator, paramImageView, loadUrl, paramBasicImageLoaderParams.getMaxRequiredWidth(), paramBasicImageLoaderParams.getMaxRequiredHeight(), paramBasicImageLoaderParams.isUseDefaultTag());
    } catch (Exception ignored) {
    }
    return paramBasicImageLoaderParams;
  }

  @Deprecated
  @Override
  public void loadBitmap(BasicImageLoaderParams paramBasicImageLoaderParams, @NonNull IImageLoader.FetchedListener paramFetchedListener) {
    // The blur, if any, uses the application context.
    this.loadBitmap(ImageLoaderRuntime.getApplication(), paramBasicImageLoaderParams, paramFetchedListener);
  }

  @Override
  public Bitmap loadBitmap(String url, int extra) {
    BasicImageLoaderParams localBasicImageLoaderParams = new BasicImageLoaderParams(url);
    TrackInfo localTrackInfo = new TrackInfo(this.getName());
    localBasicImageLoaderParams.setTrackInfo(localTrackInfo);
    localTrackInfo.targetObject = url;
    localTrackInfo.fromApi = "loadBitmap";
    return loadBitmapByPhenixContext("loadBitmap", localBasicImageLoaderParams, extra);
  }

  @Override
  public void loadBitmap(String cachePath, IImageLoader.FetchedListener paramFetchedListener) {
    String localUrl = ImageUrlHandler.processUrl(cachePath);
    BasicImageLoaderParams localBasicImageLoaderParams = new BasicImageLoaderParams(localUrl);
    TrackInfo localTrackInfo = new TrackInfo(this.getName());
    localBasicImageLoaderParams.setTrackInfo(localTrackInfo);
    localTrackInfo.targetObject = localUrl;
    localTrackInfo.fromApi = "loadBitmapByFetchListener";
    // This path sets no biz module, size limit, quality or retry handler.
    Phenix.instance().load(localUrl).addLoaderExtra(PAGE_NAME, "")
        .succListener(new PhenixSuccListener(localBasicImageLoaderParams, paramFetchedListener))
        .failListener(new PhenixFailedListener(localBasicImageLoaderParams, paramFetchedListener)).fetch();
  }

  @Override
  public String getName() {
    return "Phenix";
  }

  /**
   * Holds the animated drawable map only weakly, so the listener does not keep the map alive.
   */
  public static class AttachStateListener implements View.OnAttachStateChangeListener {
    private WeakReference<HashMap<Integer, WeakReference<AnimatedImageDrawable>>> mCachedAnimatedDrawableMapRef;

    public AttachStateListener(HashMap<Integer, WeakReference<AnimatedImageDrawable>> map) {
      this.mCachedAnimatedDrawableMapRef = new WeakReference(map);
    }

    @Override
    public void onViewAttachedToWindow(View paramView) {

    }

    @Override
    public void onViewDetachedFromWindow(View paramView) {
      HashMap localHashMap;
      if (this.mCachedAnimatedDrawableMapRef != null) {
        localHashMap = (HashMap) this.mCachedAnimatedDrawableMapRef.get();
        if (localHashMap != null) {
          // Entries are keyed by the view's hashCode. The listener is removed from the view only
          // when an entry for that view was found.
          if (localHashMap.remove(Integer.valueOf(paramView.hashCode())) != null) {
            paramView.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
          }
          if (localHashMap.size() > 0) {
            // Drop entries whose drawables have already been collected
            Iterator localIterator = localHashMap.entrySet().iterator();
            while (localIterator.hasNext()) {
              Reference ref = (WeakReference) ((Map.Entry) localIterator.next()).getValue();
              if ((ref == null) || (ref.get() == null)) {
                localIterator.remove();
              }
            }
          }
        }
      }
    }
  }

  public static class PhenixDrawableFailedListener implements IPhenixListener<FailPhenixEvent> {
    IImageLoader.DrawableFetchedListener mListener;

    BasicImageLoaderParams mUrl;
    boolean mResRetry = false;

    public PhenixDrawableFailedListener(BasicImageLoaderParams paramBasicImageLoaderParams, IImageLoader.DrawableFetchedListener paramDrawableFetchedListener) {
      this.mUrl = paramBasicImageLoaderParams;
      this.mListener = paramDrawableFetchedListener;
    }

    public PhenixDrawableFailedListener(BasicImageLoaderParams paramBasicImageLoaderParams, IImageLoader.DrawableFetchedListener paramDrawableFetchedListener, boolean resRetry) {
      this.mUrl = paramBasicImageLoaderParams;
      this.mResRetry = resRetry;
      this.mListener = paramDrawableFetchedListener;
    }

    @Override
    public boolean onHappen(FailPhenixEvent paramFailPhenixEvent) {
      // When resource retry is on and the download url parses to a resource id above zero, that
      // resource is loaded directly and reported as a success instead of the failure. Errors while
      // doing so fall through to onFailed.
      if (this.mResRetry) {
        try {
          SchemeInfo schemeInfo = SchemeInfo.parse(this.mUrl.getDownLoadUrl());
          if (schemeInfo.resId > 0) {
            Drawable drawable = ContextCompat.getDrawable(ImageLoaderRuntime.getApplication(), schemeInfo.resId);
            this.mListener.onSuccess(mUrl, drawable);
            return true;
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      // The exception passed on has no cause. The result code and url are only in the message.
      this.mListener.onFailed(this.mUrl, "Phenix :" + paramFailPhenixEvent.getResultCode() + " at:" + paramFailPhenixEvent.getUrl(), new Exception());
      return true;
    }
  }

  public static class PhenixDrawableSuccListener implements IPhenixListener<SuccPhenixEvent> {
    IImageLoader.DrawableFetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixDrawableSuccListener(BasicImageLoaderParams paramBasicImageLoaderParams, IImageLoader.DrawableFetchedListener paramDrawableFetchedListener) {
      this.mUrl = paramBasicImageLoaderParams;
      this.mListener = paramDrawableFetchedListener;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent paramSuccPhenixEvent) {
      if (paramSuccPhenixEvent.getDrawable() != null) {
        // A drawable marked intermediate is reported as a failure with the message
        // "isIntermediate", not passed on as a partial image.
        if (!paramSuccPhenixEvent.isIntermediate()) {
          this.mListener.onSuccess(mUrl, paramSuccPhenixEvent.getDrawable());
          // Animated results shown in a target view are recorded so onLowMemory can pause them and
          // so detach can drop them.
          if ((paramSuccPhenixEvent.getDrawable() instanceof AnimatedImageDrawable)) {
            View localView = mUrl.getTargetView();
            if ((mUrl != null) && (localView != null)) {
              AnimatedImageDrawable localAnimatedImageDrawable = (AnimatedImageDrawable) paramSuccPhenixEvent.getDrawable();
              // Created lazily, and again after onLowMemory has cleared it to null.
              if (mAnimateDrawableRefMap == null) {
                mAnimateDrawableRefMap = new HashMap();
                if (mGifViewAttachStateListener != null) {
                  localView.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
                }
                mGifViewAttachStateListener = null;
              }
              mAnimateDrawableRefMap.put(localView.hashCode(), new WeakReference(localAnimatedImageDrawable));
              if (mGifViewAttachStateListener == null) {
                mGifViewAttachStateListener = new AttachStateListener(mAnimateDrawableRefMap);
              } else {
                // The shared listener is removed before it is added, so a view loaded repeatedly
                // is not registered twice.
                localView.removeOnAttachStateChangeListener(mGifViewAttachStateListener);
              }
              localView.addOnAttachStateChangeListener(mGifViewAttachStateListener);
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

  public static class PhenixFailedListener implements IPhenixListener<FailPhenixEvent> {
    IImageLoader.FetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixFailedListener(BasicImageLoaderParams paramBasicImageLoaderParams, IImageLoader.FetchedListener paramFetchedListener) {
      this.mUrl = paramBasicImageLoaderParams;
      this.mListener = paramFetchedListener;
    }

    @Override
    public boolean onHappen(FailPhenixEvent paramFailPhenixEvent) {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("Phenix :");
      localStringBuilder.append(paramFailPhenixEvent.getResultCode());
      localStringBuilder.append(" at:");
      localStringBuilder.append(paramFailPhenixEvent.getUrl());
      String message =  localStringBuilder.toString();
      try {
        if ((paramFailPhenixEvent.getHttpCode() != 0) || (!TextUtils.isEmpty(paramFailPhenixEvent.getHttpMessage()))) {
          StringBuilder httpStringBuilder = new StringBuilder();
          httpStringBuilder.append("Phenix :");
          httpStringBuilder.append(paramFailPhenixEvent.getHttpCode());
          httpStringBuilder.append(" ");
          httpStringBuilder.append(paramFailPhenixEvent.getHttpMessage());
          message = httpStringBuilder.toString();
        }

        // Read the redirect location from the ticket's private request context
        PhenixTicket phenixTicket = paramFailPhenixEvent.getTicket();
        if (phenixTicket != null) {
          // Reads the private "mRequestContext" field of the ticket to get the loader extras. Any
          // exception here is swallowed, so if that field cannot be read, the location url is
          // simply not set and the failure is still reported.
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

  public static class PhenixSuccListener implements IPhenixListener<SuccPhenixEvent> {
    IImageLoader.FetchedListener mListener;

    BasicImageLoaderParams mUrl;

    public PhenixSuccListener(BasicImageLoaderParams paramBasicImageLoaderParams, IImageLoader.FetchedListener paramFetchedListener) {
      this.mUrl = paramBasicImageLoaderParams;
      this.mListener = paramFetchedListener;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent paramSuccPhenixEvent) {
      if (paramSuccPhenixEvent.getDrawable() != null) {
        // Success is reported only for a final drawable with a non-null bitmap. Every other case
        // goes to onFailed with a fixed message.
        if (!paramSuccPhenixEvent.isIntermediate()) {
          if (paramSuccPhenixEvent.getDrawable().getBitmap() != null) {
            this.mListener.onSuccess(this.mUrl, paramSuccPhenixEvent.getDrawable().getBitmap());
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

  public static class OriginUrlRetryHandler implements IRetryHandlerOnFailure {
    String originUrl;
    String unknownHostUrl;

    public OriginUrlRetryHandler(String originUrl, String unknownHostUrl) {
      this.originUrl = originUrl;
      this.unknownHostUrl = unknownHostUrl;
    }

    @Override
    public String getRetryUrl(PhenixCreator paramPhenixCreator, Throwable throwable) {
      // Only an HTTP 404 retries with originUrl, and only an UnknownHostException retries with
      // unknownHostUrl. Every other error returns null. Built with (null, null), this handler
      // never supplies a retry url.
      if ((!(throwable instanceof HttpCodeResponseException)) || (((HttpCodeResponseException) throwable).getHttpCode() != 404)) {
        if ((throwable instanceof UnknownHostException)) {
          return this.unknownHostUrl;
        }
        return null;
      }
      return this.originUrl;
    }
  }

  public static class ProgressListener implements IPhenixListener<ProgressPhenixEvent> {
    IImageLoader.ImageLoaderProgressListener mImageLoaderProgressListener;

    public ProgressListener(IImageLoader.ImageLoaderProgressListener paramImageLoaderProgressListener) {
      this.mImageLoaderProgressListener = paramImageLoaderProgressListener;
    }

    @Override
    public boolean onHappen(ProgressPhenixEvent paramProgressPhenixEvent) {
      // A missing listener or event is ignored, so a ProgressListener built with null does
      // nothing.
      if ((this.mImageLoaderProgressListener != null) && (paramProgressPhenixEvent != null)) {
        this.mImageLoaderProgressListener.onProgressChanged(paramProgressPhenixEvent.getUrl(), paramProgressPhenixEvent.getProgress());
      }
      return true;
    }
  }
}
