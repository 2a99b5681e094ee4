/*
 * Loads images into ImageView instances through the Phenix library and reports each outcome back
 * through the caller's success and failure listeners. load is the entry point. It cancels any
 * earlier request stored in the view's tag and normalizes the URL. For most remote hosts it
 * rewrites the URL through ImageStrategyDecider, using getImageRealURL and decideUrl. It then
 * builds a PhenixCreator with size limits, placeholders and bitmap processors. The two nested
 * listeners turn Phenix events into calls to a WXImageStrategy.ImageListener, which forwards them
 * to the caller. When EXIF handling is asked for, load records the URL in sExifUrlSet, and a
 * process-wide EncodedDataInspector reads that URL's orientation into sExifUrlMap once.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.nirvana.core.cache.utils.IOUtils;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.decode.EncodedDataInspector;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonImageLoader implements IImageLoader<String> {
    /**
     * URLs still waiting for EXIF inspection. load adds a URL only when considerExif is set and
     * the original URL starts with "http". The inspector removes it, so each URL is inspected at
     * most once, and a successful load also removes it.
     */
    public static Set<String> sExifUrlSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * EXIF orientation per URL. When the tag is absent, ORIENTATION_NORMAL is stored, because
     * that is the default passed to getAttributeInt.
     */
    public static Map<String, Integer> sExifUrlMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Built lazily by getGreyColorFilter and shared by every loader instance.
     */
    private static ColorMatrixColorFilter greyColorFilter;

    /**
     * Static, so each call to decideUrl overwrites the configuration for all instances.
     */
    private static ImageStrategyConfig mConfig;//读策略配置

    /**
     * A value of zero or less makes load fall back to the QN_IMAGE traffic module value.
     */
    private int mTrafficStatTag;

    /**
     * Maps the requested quality to a URL quality level: null or NORMAL gives q75, LOW gives q50,
     * HIGH gives q90 and ORIGINAL gives non. The sharpen flag only picks which named strategy the
     * builder starts from.
     */
    private ImageStrategyConfig getConfig(boolean isSharpen, WXImageQuality quality) {
        TaobaoImageUrlStrategy.ImageQuality q = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (quality != null && quality != WXImageQuality.NORMAL) {
            if (quality == WXImageQuality.LOW) {
                q = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (quality == WXImageQuality.HIGH) {
                q = TaobaoImageUrlStrategy.ImageQuality.q90;
            } else if (quality == WXImageQuality.ORIGINAL) {
                q = TaobaoImageUrlStrategy.ImageQuality.non;
            }
        }
        if (isSharpen) {
            return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(q).build();
        } else {
            return ImageStrategyConfig.newBuilderWithName("weapp", 70).setFinalImageQuality(q).build();
        }
    }

    /**
     * The three colour rows use identical weights, so red, green and blue come out equal and the
     * image turns grey. Alpha passes through unchanged.
     */
    private static ColorFilter getGreyColorFilter() {
        if (greyColorFilter == null) {
            greyColorFilter = new ColorMatrixColorFilter(new float[] {
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0, 0, 0, 1, 0
            });
        }
        return greyColorFilter;
    }

    /**
     * Prefers the layout-param size, which can be a negative MATCH_PARENT or WRAP_CONTENT
     * constant. It falls back to the measured size only when there are no layout params. If no
     * config is produced, the raw URL is returned unchanged.
     */
    public String decideUrl(ImageView imageView, final String rawUrl, boolean isSharpen, WXImageQuality quality) {
        mConfig = getConfig(isSharpen, quality);
        if (mConfig == null) {
            return rawUrl;
        }
        int limitWidth;
        int limitHeight;
        if (imageView.getLayoutParams() != null) {
            limitHeight = imageView.getLayoutParams().height;
            limitWidth = imageView.getLayoutParams().width;
        } else {
            limitHeight = imageView.getHeight();
            limitWidth = imageView.getWidth();
        }
        return ImageStrategyDecider.decideUrl(rawUrl, limitWidth, limitHeight, mConfig);
    }

    /**
     * Leaves the URL untouched for a null view, an empty URL, ORIGINAL quality, a host of exactly
     * u.alicdn.com, or a host the regex fully matches, such as gw3.alicdn.com. A host like
     * img.alicdn.com does not match, so it goes on to decideUrl.
     */
    public String getImageRealURL(ImageView imageView, final String rawUrl, WXImageQuality quality, WXImageStrategy imageStrategy) {
        String realURL = rawUrl;
        if (imageView == null || TextUtils.isEmpty(rawUrl) || quality == WXImageQuality.ORIGINAL) {
            return realURL;
        }
        try {
            Uri uri = Uri.parse(rawUrl);
            if (uri != null) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && (host.equals("u.alicdn.com") || host.matches("(gw|sc|ae|taomsg-imvod-image)[0-9]*?\\.alicdn.com"))) {
                    return realURL;
                }
            }
        } catch (Throwable throwable) {
            return realURL;
        }
        realURL = decideUrl(imageView, rawUrl, imageStrategy.isSharpen, quality);
        return realURL;
    }

    /**
     * Uses the screen size as the fallback bound for any dimension the view's layout cannot
     * supply.
     */
    public void limitSize(ImageRequest imageRequest, View targetView) {
        int[] screenSize = PhenixCreator.getScreenSize(targetView.getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        limitSize(imageRequest, targetView, screenWidth, screenHeight);
    }

    @Override
    public String load(ImageView imageView, final String originUrl, IImageLoader.LoadParmas loadParmas) {
        // Defaults to 1 when no IMImageViewConfig is supplied. Only the value 4 changes the flow
        // here; 0 and 2 matter later in WXSucPhenixListener.
        int imageType = 1;
        if (loadParmas.object instanceof IMImageViewConfig) {
            imageType = ((IMImageViewConfig) loadParmas.object).imageType;
            if (imageType == 4) {
                // 直接读取磁盘缓存中的原始数据
                Async.on(() -> {
                    ResponseData responseData = Phenix.instance().fetchDiskCache(null, originUrl, 0, false);
                    if (responseData != null) {
                        InputStream inputStream = responseData.inputStream;
                        if (loadParmas.succListener != null) {
                            loadParmas.succListener.onSuccess(imageView, originUrl, null, true, inputStream);
                        }
                    } else {
                        if (loadParmas.failListener != null) {
                            loadParmas.failListener.onFail(imageView, originUrl, -1);
                        }
                    }
                    return null;
                }).fireNetworkAsync();
                return null;
            }
        }
        String imageKey = null;
        // A one-element array lets the listener below read the EXIF URL, which is only assigned
        // further down, after the listener has been created.
        final String[] exifUrl = new String[1];
        WXImageStrategy imageStrategy = new WXImageStrategy();
        imageStrategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(final String url, ImageView imageView, boolean isSuccess, Map result) {
                if (isSuccess) {
                    // Stops any pending EXIF inspection for this URL once the image has loaded.
                    sExifUrlSet.remove(exifUrl[0]);
                    if (loadParmas.succListener != null) {
                        // The drawable arrives as a weak reference, so it can already be cleared.
                        // In that case onSuccess still fires, but with a null drawable.
                        Reference<Drawable> drawableReference = (WeakReference<Drawable>) result.get(WXSucPhenixListener.DRAWABLE_KEY);
                        if (drawableReference != null) {
                            Drawable drawable = drawableReference.get();
                            if (drawable != null) {
                                loadParmas.succListener.onSuccess(imageView, url, drawable, true);
                                return;
                            }

                        }
                        loadParmas.succListener.onSuccess(imageView, url, null, true);
                    }
                } else {
                    if (loadParmas.failListener != null) {
                        loadParmas.failListener.onFail(imageView, url, -1);
                    }
                }
            }
        });
        // A null view returns a null key, and no request is made.
        if (imageView == null) {
            return imageKey;
        }
        PhenixTicket ticket = null;
        // Cancels the previous request bound to this view, so a slow earlier load cannot overwrite
        // the new image.
        if (imageView.getTag(R.id.phenix_tag) instanceof PhenixTicket) {
            ticket = (PhenixTicket) imageView.getTag(R.id.phenix_tag);
            Phenix.instance().cancel(ticket);
        }
        if (loadParmas.defaultId > 0) {
            imageView.setImageResource(loadParmas.defaultId);
        }
        // For an empty URL, defaultDrawable replaces any defaultId image already set, and the
        // method returns a null key.
        if (TextUtils.isEmpty(originUrl)) {
            if (loadParmas.defaultDrawable != null) {
                imageView.setImageDrawable(loadParmas.defaultDrawable);
            }
            return imageKey;
        }

        WXImageQuality qualityLevel = WXImageQuality.HIGH;
        // An imageQuality of 2 selects ORIGINAL, which makes getImageRealURL skip rewriting. Every
        // other value uses HIGH, which maps to q90.
        if (loadParmas.imageQuality == 2) {
            qualityLevel = WXImageQuality.ORIGINAL;
        }
        String realUrl = getImageRealURL(imageView, originUrl, qualityLevel, imageStrategy);
        if (!TextUtils.isEmpty(imageStrategy.placeHolder)) {
            Phenix.instance().load(imageStrategy.placeHolder).fetch();//提前下载占位图
        }
        if (!realUrl.startsWith("http") && !realUrl.startsWith("file://") && !realUrl.contains("alicdn")) {
            realUrl = SchemeInfo.wrapFile(realUrl);
        } else if (!realUrl.startsWith("http") && !realUrl.startsWith("file://") && (realUrl.contains("alicdn") || realUrl.contains("taobaocdn"))) {
            realUrl = (realUrl.startsWith("//") ? "http:" : "http:/") + realUrl;
        }
        if (AppContext.getInstance().isDebug()) {
            LogUtil.i("CommonImageLoader", "realUrl:" + realUrl);
        }
        PhenixCreator creator;
        // Explicit limits are used only when both are positive. Otherwise the limits come from the
        // view itself.
        if (loadParmas.limitWidth <= 0 || loadParmas.limitHeight <= 0) {
            creator = Phenix.instance().load(realUrl).secondary(imageStrategy.placeHolder).limitSize(imageView).notSharedDrawable(true);
        } else {
            creator = Phenix.instance().load(realUrl).secondary(imageStrategy.placeHolder).limitSize(imageView, loadParmas.limitWidth, loadParmas.limitHeight).notSharedDrawable(true);
        }
        // This request is never given to the creator. It exists so that, after limitSize sets its
        // bounds, its memory cache key can be returned by load.
        ImageRequest imageRequest = new ImageRequest(realUrl, null, Phenix.instance().isGenericTypeCheckEnabled());
        limitSize(imageRequest, imageView);
        creator.succListener(new WXSucPhenixListener(imageStrategy, imageView, originUrl, imageType, loadParmas.grey));
        creator.failListener(new WXFailPhenixListener(imageStrategy, imageView, originUrl));
        if (loadParmas.defaultId > 0) {
            creator.placeholder(loadParmas.defaultId);
        }
        // defaultId takes priority. defaultDrawable is used as the placeholder only when no
        // resource id is given.
        if (loadParmas.defaultId <= 0 && loadParmas.defaultDrawable != null) {
            creator.placeholder(loadParmas.defaultDrawable);
        }
        if (loadParmas.errorId > 0) {
            creator.error(loadParmas.errorId);
        }
        // Processor order matters: the EXIF processor, when present, is added before any
        // rounded-corner processor.
        List<BitmapProcessor> processorList = new ArrayList<>();
        if (loadParmas.considerExif) {
            processorList.add(new ExifBitmapProcessor());
            if (originUrl.startsWith("http")) {
                sExifUrlSet.add(realUrl);
                exifUrl[0] = realUrl;
            }
        }
        if (loadParmas.effectList != null && loadParmas.effectList.size() > 0) {
            for (IImageEffect imageEffect : loadParmas.effectList) {
                if (imageEffect instanceof RoundedCornersImageEffect) {
                    RoundedCornersImageEffect roundedCornersImageEffect = (RoundedCornersImageEffect) imageEffect;
                    processorList.add(new RoundedCornersBitmapProcessor(roundedCornersImageEffect.mTargetWidth, roundedCornersImageEffect.mTargetHeight, roundedCornersImageEffect.mRadius, 0));
                }
            }
        } else {
            // Without explicit effects, a CeHeadImageView is cropped to a square of its head size,
            // with its head radius.
            if (imageView instanceof CeHeadImageView) {
                // cell头像按头像尺寸和圆角裁切
                final CeHeadImageView headImageView = (CeHeadImageView) imageView;
                processorList.add(new CellRoundedCornersBitmapProcessor(headImageView.getHeadSize(), headImageView.getHeadSize(), headImageView.getHeadRadius()));
            }
        }
        if (loadParmas.skipCache) {
            creator.skipCache();
        }
        if (processorList.size() > 0) {
            creator.bitmapProcessors(processorList.toArray(new BitmapProcessor[processorList.size()]));
        }
        // Installed once per process and shared by all loader instances. Later calls keep
        // whichever inspector is already set.
        if (Phenix.instance().getEncodedDataInspector() == null) {
            Phenix.instance().setEncodedDataInspector(new EncodedDataInspector() {
                @Override
                public EncodedData inspectEncodedData(String url, EncodedData encodedData) {
                    // Acts only on URLs still in the set. remove() also guarantees that a URL is
                    // inspected just once.
                    if (sExifUrlSet.remove(url)) {
                        ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                        // The orientation is read only when the disk cache has no entry for the
                        // URL. On a disk-cache hit, the probe stream is closed and the data is
                        // returned untouched.
                        if (responseData == null) {
                            // The stream type has to be copied into a byte array first. Reading
                            // EXIF consumes the stream, so the decoder is given a new EncodedData
                            // built from those bytes.
                            if (encodedData.type == 3) {
                                InputStream inputStream = encodedData.inputStream;
                                if (inputStream != null) {
                                    byte[] bytearr = null;
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    try {
                                        IOUtils.copyStream(inputStream, out);
                                        bytearr = out.toByteArray();
                                        ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(bytearr));
                                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        sExifUrlMap.put(url, orientation);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // After an IOException, the bytes copied so far are still
                                    // returned rather than the spent stream.
                                    if (bytearr == null) {
                                        bytearr = out.toByteArray();
                                    }
                                    return new EncodedData(bytearr, 0, bytearr.length);
                                } else {
                                    return encodedData;
                                }
                            } else if (encodedData.type == 1) {
                                try {
                                    ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(encodedData.bytes));
                                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    sExifUrlMap.put(url, orientation);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            return encodedData;
                        } else {
                            try {
                                if (responseData.inputStream != null) {
                                    responseData.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return encodedData;
                }
            });
        }
        int trafficDefault = TrafficConstants.TrafficModule.QN_IMAGE.getValue();
        // Each request is tagged under the x-traffic-stat key, with the value from
        // setTrafficStatTag or the default.
        int tag = mTrafficStatTag <= 0 ? trafficDefault : mTrafficStatTag;
        creator.addLoaderExtra("x-traffic-stat", String.valueOf(tag));

        ticket = creator.fetch();
        // Storing the ticket lets the next load on this view cancel the request.
        imageView.setTag(R.id.phenix_tag, ticket);
        return imageRequest.getMemoryCacheKey();
    }

    /**
     * A positive layout size is used as is. MATCH_PARENT takes the measured size, and WRAP_CONTENT
     * leaves the bound unset. Any bound that is still zero or less takes the screen size. For
     * example, WRAP_CONTENT width on a 1080-wide screen gives 1080, and a layout width of 0 before
     * layout gives getWidth() of 0, which also falls back to 1080.
     */
    public void limitSize(final ImageRequest imageRequest, View targetView, int screenWidth, int screenHeight) {
        if (targetView != null) {
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            if (params != null) {
                int width = params.width;
                if (width > 0) {
                    imageRequest.setMaxViewWidth(width);
                } else if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    imageRequest.setMaxViewWidth(targetView.getWidth());
                }

                int height = params.height;
                if (height > 0) {
                    imageRequest.setMaxViewHeight(height);
                } else if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    imageRequest.setMaxViewHeight(targetView.getHeight());
                }
            }
        }
        if (imageRequest.getMaxViewWidth() <= 0) {
            imageRequest.setMaxViewWidth(screenWidth);
        }
        if (imageRequest.getMaxViewHeight() <= 0) {
            imageRequest.setMaxViewHeight(screenHeight);
        }
    }

    public void setTrafficStatTag(int tag) {
        mTrafficStatTag = tag;
    }

    /**
     * Applies the drawable to the view and reports only the final, non-intermediate result to the
     * image listener.
     */
    public static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private static final String DRAWABLE_KEY = "drawable";
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private int mImageType;
        private boolean mGrey;

        public WXSucPhenixListener(WXImageStrategy imageStrategy, ImageView imageView, String url, int imageType, boolean grey) {
            mImageStrategy = imageStrategy;
            mImageView = imageView;
            mUrl = url;
            mImageType = imageType;
            mGrey = grey;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent successEvent) {
            Drawable drawable = successEvent.getDrawable();
            if (drawable != null) {
                // Animated drawables get a maximum loop count of 0 when the image type is 0 or 2.
                // For any other type they are stopped.
                if (drawable instanceof AnimatedImageDrawable && (mImageType == 2 || mImageType == 0)) {
                    AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                    imageDrawable.setMaxLoopCount(0);
                } else if (drawable instanceof AnimatedImageDrawable) {
                    AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                    if (mImageType != 2 && mImageType != 0) {
                        imageDrawable.stop();
                    }
                }
                // The grey filter is applied to the drawable itself, so it also affects anything
                // else holding that drawable.
                if (mGrey) {
                    drawable.setColorFilter(getGreyColorFilter());
                }
                // A positive blur radius leaves setting the view's image to someone else, but the
                // finish callback still fires.
                if (mImageStrategy.blurRadius <= 0) {
                    mImageView.setImageDrawable(drawable);
                }
                if (!successEvent.isIntermediate() && mImageStrategy.getImageListener() != null) {
                    Map<String, Object> extra = new HashMap<String, Object>();
                    // A weak reference is passed, so the listener map does not keep the drawable
                    // alive.
                    extra.put(DRAWABLE_KEY, new WeakReference<>(drawable));
                    mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, extra);
                }
            }
            return false;
        }
    }

    /**
     * Logs the result code and reports failure with a null result map. A null event is tolerated.
     */
    public static class WXFailPhenixListener implements IPhenixListener<FailPhenixEvent> {
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;

        public WXFailPhenixListener(WXImageStrategy imageStrategy, ImageView imageView, String url) {
            mImageStrategy = imageStrategy;
            mImageView = imageView;
            mUrl = url;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            if (failPhenixEvent != null) {
                LogUtil.i("CommonImageLoader", "onHappen code=" + failPhenixEvent.getResultCode());
            } else {
                LogUtil.i("CommonImageLoader", "onHappen failPhenixEvent is null");
            }
            if (mImageStrategy.getImageListener() != null) {
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            return false;
        }
    }
}
