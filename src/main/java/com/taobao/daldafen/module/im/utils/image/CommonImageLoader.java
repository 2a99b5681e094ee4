/*
 * Loads chat images into ImageViews through the Phenix pipeline, driven by the fields of a
 * LoadParmas object. load picks a path by image type: either a worker-thread read of the disk
 * cache only, or a full request. A full request may have its URL resized by an image strategy, is
 * normalized to an http or file form, and gets placeholders plus rounding and EXIF processors.
 * Results flow from the Phenix success and failure listeners into a WXImageStrategy listener, and
 * from there to the caller's succListener or failListener. EXIF orientation is shared with
 * ExifBitmapProcessor through two static collections: load queues URLs in sExifUrlSet, a global
 * encoded-data inspector writes their orientation into sExifUrlMap, and the processor consumes
 * that entry when it transforms the bitmap.
 */
package com.taobao.daldafen.module.im.utils.image;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.nirvana.core.cache.utils.IOUtils;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.aliweex.utils.BlurTool;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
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
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.view.WXImageView;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
     * Grey filter built lazily by getGreyColorFilter and shared by every load that asks for grey.
     */
    private static ColorMatrixColorFilter greyColorFilter;

    /**
     * URLs whose encoded data still needs an orientation read. load adds them; the inspector
     * removes them when it sees the data, and the success callback removes them when the load
     * finishes. Synchronized wrappers make each single add, remove or get atomic across threads.
     */
    public static Set<String> sExifUrlSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * EXIF orientation per URL. The inspector writes it only when the image is not in the disk
     * cache, and ExifBitmapProcessor removes it when it reads the value.
     */
    public static Map<String, Integer> sExifUrlMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Always returns null; results reach the caller only through the loadParmas listeners and the
     * view itself. loadParmas is dereferenced before any null check, so it must not be null. The
     * image type defaults to 1 and is taken from an IMImageViewConfig in loadParmas.object when
     * one is present.
     */
    @Override
    public String load(final ImageView view, final String url, final LoadParmas loadParmas) {

        //common path or local data protocol
        int imageType = 1;
        // instanceof already rejects null, so any other object leaves imageType at 1.
        if (loadParmas.object != null && loadParmas.object instanceof IMImageViewConfig){
            imageType = ((IMImageViewConfig)loadParmas.object).imageType;
            // Type 4 bypasses view handling and the strategy entirely. The listener gets the raw
            // cache stream, or a -1 fail code when nothing is cached, and both callbacks run on
            // the pool thread rather than the caller's thread.
            if(imageType == 4){
                //only_file path: read the disk cache only
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                        if (responseData != null) {
                            final InputStream inputStream = responseData.inputStream;
                            if (loadParmas.succListener != null) {
                                // The stream is handed over as is; nothing in this method closes
                                // it.
                                loadParmas.succListener.onSuccess(view, url, null, true, inputStream);
                            }
                        } else {
                            if (loadParmas.failListener != null) {
                                loadParmas.failListener.onFail(view, url, -1);
                            }
                        }
                    }
                });
                return null;
            }
        }else {
            imageType = 1;
        }
        // One-slot array so the listener created below can read the exif URL, which is only
        // assigned later in this method.
        final String[] exifUrl = new String[1];
        final WXImageStrategy imageStrategy = new WXImageStrategy();
        // Bridges Phenix to the caller: WXSucPhenixListener and WXFailPhenixListener both report
        // through this listener, which then calls the loadParmas listeners.
        imageStrategy.setImageListener(new WXImageStrategy.ImageListener() {

            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                if (result) {
                    // Drops the URL from the pending exif set in case the inspector never consumed
                    // it, so the set does not keep stale entries. exifUrl[0] is still null when no
                    // exif read was queued.
                    sExifUrlSet.remove(exifUrl[0]);
                    if (loadParmas.succListener != null) {
                        Drawable drawable = null;
                        // The success listener wraps the drawable in a WeakReference under the
                        // drawable key; if it has already been cleared, the caller gets a null
                        // drawable.
                        WeakReference<Drawable> drawableWeakReference = (WeakReference<Drawable>)extra.get("drawable");
                        if (drawableWeakReference != null) {
                            drawable = drawableWeakReference.get();
                        }

                        if (drawable != null) {
                            loadParmas.succListener.onSuccess(imageView, url, drawable, true);
                        }
                        if (drawable == null) {
                            loadParmas.succListener.onSuccess(imageView, url, null, true);
                        }
                    }
                } else {
                    if (loadParmas.failListener != null) {
                        loadParmas.failListener.onFail(imageView, url, -1);
                    }
                }
            }
        });

        // A null view ends the call before any request is made, so no listener fires.
        if (view == null) {
            return null;
        }
        // Cancels the request an earlier call stored on this view, so a reused view cannot later
        // be filled with the previous image.
        if (view.getTag(R.id.phenix_tag) instanceof PhenixTicket) {
            Phenix.instance().cancel((PhenixTicket)view.getTag(R.id.phenix_tag));
        }

        // With an empty URL only a default image is shown. When both defaultId and defaultDrawable
        // are set, the drawable wins here because it is applied last.
        if (TextUtils.isEmpty(url)) {
            if (loadParmas.defaultId > 0) {
                view.setImageResource(loadParmas.defaultId);
            }
            if (loadParmas.defaultDrawable != null) {
                view.setImageDrawable(loadParmas.defaultDrawable);
            }
            return null;
        }

        // Only quality code 2 selects ORIGINAL, which leaves the URL untouched in getImageRealURL;
        // any other value uses HIGH and goes through decideUrl.
        WXImageQuality imageQuality = WXImageQuality.HIGH;
        if (loadParmas.imageQuality == 2) {
            imageQuality = WXImageQuality.ORIGINAL;
        }
        String realUrl = null;
        // Type 2 URLs are used exactly as given, with no size or quality rewriting.
        if(imageType != 2){
            realUrl = getImageRealURL(view, url, imageQuality, imageStrategy);
        }else {
            realUrl = url;
        }

        // Prefetches the strategy placeholder, which is also passed as the secondary URL of the
        // main request below.
        if (!TextUtils.isEmpty(imageStrategy.placeHolder)) {
            Phenix.instance().load(imageStrategy.placeHolder).fetch();
        }
        if (realUrl.startsWith("http") || realUrl.startsWith("file://") || realUrl.contains("alicdn")) {
            if (!(realUrl.startsWith("http") || realUrl.startsWith("file://")) && (realUrl.contains("alicdn") || realUrl.contains("taobaocdn"))) {
                realUrl = (realUrl.startsWith("//") ? "http:" : "http:/") + realUrl;
            }
        }else {
            realUrl = SchemeInfo.wrapFile(realUrl);
        }
        if (IMChannel.DEBUG) {
            WxLog.i("CommonImageLoader", "realUrl:" + realUrl);
        }
        PhenixCreator phenixCreator;
        // The explicit limit is used only when both width and height are positive; otherwise
        // limitSize gets just the view. Both branches disable drawable sharing.
        if (loadParmas.limitWidth > 0 && loadParmas.limitHeight > 0) {
            phenixCreator = Phenix.instance().load(realUrl).secondary(imageStrategy.placeHolder).limitSize(view, loadParmas.limitWidth, loadParmas.limitHeight).notSharedDrawable(true);
        }else {
            phenixCreator = Phenix.instance().load(realUrl).secondary(imageStrategy.placeHolder).limitSize(view).notSharedDrawable(true);
        }

        // Listeners get the caller's url rather than realUrl, so callbacks report the address the
        // caller passed in.
        phenixCreator.succListener(new WXSucPhenixListener(imageStrategy, view, url, imageType, loadParmas.grey));
        phenixCreator.failListener(new WXFailPhenixListener(imageStrategy, view, url, loadParmas));

        // Unlike the empty-URL case, defaultId takes precedence over defaultDrawable here. The
        // chosen placeholder is also set on the view right away, so it shows before the request
        // starts.
        if (loadParmas.defaultId > 0) {
            phenixCreator.placeholder(loadParmas.defaultId);
            view.setImageResource(loadParmas.defaultId);
        }
        if (loadParmas.defaultId <= 0 && loadParmas.defaultDrawable != null) {
            phenixCreator.placeholder(loadParmas.defaultDrawable);
            view.setImageDrawable(loadParmas.defaultDrawable);
        }
        // The same error resource is applied again by WXFailPhenixListener when the request fails.
        if (loadParmas.errorId > 0) {
            phenixCreator.error(loadParmas.errorId);
        }
        // Processors are collected in order, with the EXIF processor first and rounded corners
        // after it.
        List<BitmapProcessor> bitmapProcessorList = new ArrayList<BitmapProcessor>();
        if (loadParmas.considerExif) {
            bitmapProcessorList.add(new ExifBitmapProcessor());
            // The scheme test uses the caller's url, but the set stores realUrl, the address
            // actually requested.
            if(url.startsWith("http")){
                //let the encoded data inspector read the exif orientation of this url
                sExifUrlSet.add(realUrl);
                exifUrl[0] = realUrl;
            }
        }
        // Only RoundedCornersImageEffect entries become processors, and other effect types are
        // ignored. With no effects at all, a CeHeadImageView is rounded to a square of its head
        // size using its head radius.
        if (loadParmas.effectList != null && loadParmas.effectList.size() > 0) {
            for (IImageEffect effect : loadParmas.effectList) {
                if (effect instanceof RoundedCornersImageEffect) {
                    RoundedCornersImageEffect rounded = (RoundedCornersImageEffect)effect;
                    bitmapProcessorList.add(new RoundedCornersBitmapProcessor(rounded.mTargetWidth, rounded.mTargetHeight, rounded.mRadius, 0));
                }
            }
        }else {
            // special for circle cehead
            if (view instanceof CeHeadImageView) {
                CeHeadImageView ceHeadImageView = (CeHeadImageView)view;
                bitmapProcessorList.add(new RoundedCornersBitmapProcessor(ceHeadImageView.getHeadSize(),
                    ceHeadImageView.getHeadSize(), ceHeadImageView.getHeadRadius(), 0));
            }
        }
        if (loadParmas.skipCache) {
            phenixCreator.skipCache();
        }
        if (bitmapProcessorList.size() > 0) {
            phenixCreator.bitmapProcessors(bitmapProcessorList.toArray(new BitmapProcessor[bitmapProcessorList.size()]));
        }
        // The inspector is installed on the shared Phenix instance once, by the first load that
        // finds none set, and from then on serves every request. It acts only on URLs it can
        // remove from sExifUrlSet, so each queued URL is inspected at most once.
        if (Phenix.instance().getEncodedDataInspector() == null) {
            Phenix.instance().setEncodedDataInspector(new EncodedDataInspector() {
                @Override
                public EncodedData inspectEncodedData(String url, EncodedData encodedData) {
                    if (sExifUrlSet.remove(url)) {
                        // When the image is in the disk cache, ExifBitmapProcessor reads
                        // orientation from the cache itself, so the stream opened here is only
                        // closed.
                        ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                        if (responseData != null) {
                            final InputStream inputStream = responseData.inputStream;
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    if (AppContext.getInstance().isDebug()) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // 1: byte array data
                            if (encodedData.type == 1) {
                                try {
                                    // Reads orientation from a view over the same bytes, leaving
                                    // encodedData untouched so it is returned as is at the end.
                                    ByteArrayInputStream bais = new ByteArrayInputStream(encodedData.bytes);
                                    ExifInterface exInterface = new ExifInterface(bais);
                                    int attributeInt =
                                        exInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    sExifUrlMap.put(url, attributeInt);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            // 3: stream data, copied into a byte array so it can be read twice
                            } else if (encodedData.type == 3) {
                                byte[] content = null;
                                InputStream inputStream = encodedData.inputStream;
                                // A null stream skips the copy, and the original encodedData is
                                // returned unchanged.
                                if (inputStream != null) {
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    try {
                                        // The stream is read to its end into a buffer. The copy is
                                        // returned in place of the consumed stream so decoding
                                        // still has the bytes.
                                        IOUtils.copyStream(inputStream, out);
                                        content = out.toByteArray();
                                        ByteArrayInputStream bais = new ByteArrayInputStream(content);
                                        ExifInterface exInterface = new ExifInterface(bais);
                                        int attributeInt =
                                            exInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        sExifUrlMap.put(url, attributeInt);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // If the copy failed, content is whatever reached the buffer,
                                    // possibly nothing, and that is what gets decoded. If only the
                                    // EXIF read failed, content already holds the full copy.
                                    if (content == null) {
                                        content = out.toByteArray();
                                    }
                                    return new EncodedData(content, 0, content.length);
                                }
                            }
                        }
                    }
                    return encodedData;
                }
            });
        }
        // The ticket is kept on the view so the next load for the same view can cancel this
        // request.
        view.setTag(R.id.phenix_tag, phenixCreator.fetch());
        return null;
    }

    /**
     * Returns the URL unchanged for a null view, an empty URL or ORIGINAL quality. Any other
     * quality, null included, is rewritten by decideUrl using the strategy's sharpen flag.
     */
    public String getImageRealURL(ImageView view, String realUrl, WXImageQuality quality, WXImageStrategy strategy) {
        if (view == null || TextUtils.isEmpty(realUrl)) {
            return realUrl;
        }
        if (quality != null && quality == WXImageQuality.ORIGINAL) {
            return realUrl;
        } else {
            return decideUrl(view, realUrl, strategy.isSharpen, quality);
        }
    }

    /**
     * Static and overwritten by every decideUrl call, so it holds only the config of the most
     * recent call.
     */
    private static ImageStrategyConfig mConfig;

    /**
     * Sizes the request from the view. Layout params take precedence even when they hold the
     * negative match or wrap constants; measured size is used only when there are no params, and
     * it is 0 by 0 before layout. The rewritten URL comes from ImageStrategyDecider.decideUrl.
     */
    public String decideUrl(ImageView view, String rawUrl, boolean sharpen,
                            WXImageQuality quality) {
        mConfig = getConfig(sharpen, quality);
        if (mConfig == null) {
            return rawUrl;
        }
        int imageHeight = 0;
        int imageWidth = 0;
        if (view.getLayoutParams() != null) {
            imageHeight = view.getLayoutParams().height;
            imageWidth = view.getLayoutParams().width;
        } else {
            imageHeight = view.getHeight();
            imageWidth = view.getWidth();
        }

        String ret = ImageStrategyDecider.decideUrl(rawUrl, imageWidth, imageHeight,
            mConfig);
        return ret;
    }

    /**
     * Maps quality to a final image quality: null or NORMAL gives q75, LOW gives q50, HIGH gives
     * q90 and ORIGINAL gives non. The sharpen flag only switches the config name, with 70 passed
     * in both cases.
     */
    private ImageStrategyConfig getConfig(boolean sharpen, WXImageQuality quality) {
        TaobaoImageUrlStrategy.ImageQuality imageQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (quality != null && quality != WXImageQuality.NORMAL) {
            if (quality == WXImageQuality.LOW) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (quality == WXImageQuality.HIGH) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.q90;
            } else if (quality == WXImageQuality.ORIGINAL) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.non;
            }
        }
        if (sharpen) {
            return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70)
                .setFinalImageQuality(imageQuality).build();
        }
        return ImageStrategyConfig.newBuilderWithName("weapp",
            70).setFinalImageQuality(imageQuality).build();
    }

    /**
     * Shows every successful result, intermediate or final, on the captured view, but reports only
     * the final one to the strategy listener.
     */
    static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {

        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private int mImageType;
        private final static String DRAWABLE_KEY = "drawable";
        private boolean mGrey;

        WXSucPhenixListener(WXImageStrategy strategy, ImageView view, String url, int imageType, boolean grey) {
            mImageStrategy = strategy;
            mImageView = view;
            mUrl = url;
            mImageType = imageType;
            mGrey = grey;
        }

        @Override
        public boolean onHappen(final SuccPhenixEvent successEvent) {
            Drawable drawable = successEvent.getDrawable();
            if (drawable != null) {
                // image type 2 keeps animating, other types show a still frame
                if ((drawable instanceof AnimatedImageDrawable) && mImageType == 2) {
                    ((AnimatedImageDrawable)drawable).setMaxLoopCount(0);
                } else if (drawable instanceof AnimatedImageDrawable && mImageType != 2) {
                    ((AnimatedImageDrawable)drawable).stop();
                }
                // Grey is set on the drawable before display, so plain and animated images show
                // grey. The blurred path builds a new drawable from the bitmap, and that drawable
                // does not carry this filter.
                if (mGrey) {
                    drawable.setColorFilter(getGreyColorFilter());
                }
                // WXImageView gets animated drawables through its two-argument setImageDrawable;
                // every other case goes through the blur handling below.
                if (mImageView instanceof WXImageView && drawable instanceof AnimatedImageDrawable) {
                    ((WXImageView)mImageView).setImageDrawable(drawable, true);
                } else {
                    // A blur radius above 0 casts the drawable to BitmapDrawable and blurs its
                    // bitmap through BlurTool.asyncBlur. If building or setting the blurred
                    // drawable throws, the unblurred drawable is set instead.
                    if (mImageStrategy.blurRadius <= 0) {
                        mImageView.setImageDrawable(drawable);
                    } else {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                        if (bitmapDrawable.getBitmap() != null) {
                            BlurTool.asyncBlur(bitmapDrawable.getBitmap(), mImageStrategy.blurRadius, new BlurTool.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete(Bitmap bitmap) {
                                    try {
                                        mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), bitmap));
                                    } catch (Exception e) {

                                        try {
                                            WXLogUtils.e(e.getMessage());
                                            mImageView.setImageDrawable(drawable);
                                        } catch (Exception e2) {
                                            WXLogUtils.e(e2.getMessage());
                                        }
                                    }
                                }
                            });

                        } else {
                            // With no bitmap to blur, the drawable is shown unblurred.
                            try {
                                mImageView.setImageDrawable(drawable);
                            } catch (Exception e) {
                                WXLogUtils.e(e.getMessage());
                            }
                        }

                    }
                }
                // The drawable is passed as a WeakReference under DRAWABLE_KEY, the same key that
                // load's strategy listener reads.
                if (!successEvent.isIntermediate() && mImageStrategy.getImageListener() != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(DRAWABLE_KEY, new WeakReference<Drawable>(drawable));
                    mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, map);
                }
            }

            return false;
        }
    }

    /**
     * Built on first use and cached in greyColorFilter. Each of R, G and B becomes 0.3R + 0.6G +
     * 0.1B and alpha is kept, so a pixel (200, 100, 0) becomes (120, 120, 120).
     */
    private static ColorFilter getGreyColorFilter() {

        if (greyColorFilter != null) {
            return greyColorFilter;
        } else {
            float a = 0.3f;
            float b = 0.6f;
            float c = 0.1f;
            int d = 0;
            float greyColorMatrics[] = new float[] {
                a, b, c, d, 0,
                a, b, c, d, 0,
                a, b, c, d, 0,
                0, 0, 0, 1, 0
            };
            greyColorFilter = new ColorMatrixColorFilter(greyColorMatrics);
            return greyColorFilter;
        }

    }

    /**
     * Reports the failure first, then shows a fallback: errorId, else defaultId, else
     * defaultDrawable. If none is set, the view is left as it is.
     */
    static class WXFailPhenixListener implements IPhenixListener<FailPhenixEvent> {

        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private IImageLoader.LoadParmas mLoadParmas;

        WXFailPhenixListener(WXImageStrategy strategy, ImageView view, String url, IImageLoader.LoadParmas loadParmas) {
            mImageStrategy = strategy;
            mImageView = view;
            mUrl = url;
            mLoadParmas = loadParmas;
        }

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            if (mImageStrategy.getImageListener() != null) {
                // Passes false with no extra map; load's strategy listener turns this into
                // failListener.onFail with code -1.
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            if (mLoadParmas.errorId > 0) {
                mImageView.setImageResource(mLoadParmas.errorId);
            } else if (mLoadParmas.defaultId > 0) {
                mImageView.setImageResource(mLoadParmas.defaultId);
            } else if (mLoadParmas.defaultDrawable != null) {
                mImageView.setImageDrawable(mLoadParmas.defaultDrawable);
            }
            return false;
        }
    }

}
