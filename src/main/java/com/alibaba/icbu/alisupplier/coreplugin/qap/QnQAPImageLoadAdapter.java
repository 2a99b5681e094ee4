/*
 * Supplies images to the QAP container: setImage resolves a URL, rewrites it for size and quality,
 * and loads it with Phenix into an ImageView, while loadImage and loadIconFont hand drawables to a
 * listener. setImage first normalizes the URL through parseUrl and may redirect root-relative
 * paths to a debug server. It also swaps in a file from the app's local package when one exists,
 * then runs the Phenix request on the UI thread. getImageRealURL and decideUrl pick the final URL
 * from the view's size and a config built by getConfig, kept in the shared mConfig field. The two
 * nested listeners apply the loaded or blurred drawable and report success or failure to the
 * strategy's listener.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliweex.interceptor.phenix.PhenixTracker;
import com.alibaba.aliweex.utils.BlurTool;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.ui.widget.DynamicMenuAction;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.view.WXImageView;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QnQAPImageLoadAdapter implements IQAPImgLoaderAdapter {
    private Pattern mSelectFilesProtocolSchemaPattern;
    /**
     * Holds the config from the latest decideUrl call; it is overwritten on every call, so it
     * carries no per-view state.
     */
    private ImageStrategyConfig mConfig;

    public QnQAPImageLoadAdapter() {
        mSelectFilesProtocolSchemaPattern = Pattern.compile("(http(s)?://jdylocal\\?)|(file://localpath=)");
    }

    protected Uri parseUrl(String path) {
        try {
            // 将选择文件返回的本地路径协议替换为 file://
            Matcher matcher = mSelectFilesProtocolSchemaPattern.matcher(path);
            if (matcher.find()) {
                path = matcher.replaceFirst("file://");
                // Decoding happens only after a prefix is replaced, so ordinary URLs keep their
                // percent escapes.
                path = Uri.decode(path);
            }
        } catch (Exception e) {
            LogUtil.e("QnQAPImageLoadAdapter", "",
                    e, new Object[0]);
        }

        Uri uri = Uri.parse(path);
        Uri.Builder builder = uri.buildUpon();
        if (uri.isRelative()) {
            path = builder.scheme("http").build().toString();
        } else {

            if (TextUtils.equals(uri.getScheme(), "qap")) {
                path = builder.scheme("http").build().toString();
            }
        }

        return Uri.parse(path);
    }

    @Override
    public void setImage(final String originalUrl, final ImageView view, final WXImageQuality quality, final WXImageStrategy strategy) {
        // A null view, or one without layout params, returns before any work; an empty URL clears
        // the image.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        if (TextUtils.isEmpty(originalUrl)) {
            view.setImageBitmap(null);
            return;
        }

        QAPApp qapApp = null;

        // The strategy's instanceId locates the page record, whose app drives the debug-server
        // rewrite and the local package lookup below; with no record, both steps are skipped.
        QAPAppPageRecord pageInfo = QAPSDKManager.getInstance().getPageRecord(strategy.instanceId);
        if (pageInfo != null) {
            qapApp = pageInfo.getQAPApp();
        }
        final QAPApp finalQapApp = qapApp;
        Uri realUri = parseUrl(originalUrl);

        // Only root-relative paths of a debuggable app that has a dev server URL are redirected to
        // that server's /h5 directory.
        if (originalUrl.startsWith("/")) {
            boolean isDebug = false;
            if (finalQapApp != null) {
                isDebug = QAPDebugger.getInstance().checkAppIsDebuggable(finalQapApp.getSpaceId(), finalQapApp.getId());
            }
            if (finalQapApp != null && isDebug && !TextUtils.isEmpty(QAPDebugger.getInstance().getDevServerURL())) {
                String baseUrl = QAPDebugger.getInstance().getDevServerURL();
                if(!TextUtils.isEmpty(baseUrl)) {
                    if (baseUrl.endsWith("/")) {
                        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/", baseUrl.length() - 2));
                    } else {
                        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
                    }
                }

                realUri = parseUrl(baseUrl + "/h5" + originalUrl);
            }
        }


        if (finalQapApp != null) {
            // A resource found in the app's local package replaces the remote URI with a file URI.
            File localFile = QAPPackageManager.getInstance().getLocalH5Resource(finalQapApp, realUri);
            if (localFile != null) {
                realUri = Uri.fromFile(localFile);
            }
        }
        // Fixed here because the Runnable below captures it.
        final String url = realUri.toString();

        // The load is posted to the UI thread with no delay, so all view and tag access below
        // happens there.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }

                // The tag holds the ticket of this view's previous request, stored at the end of
                // run; cancelling it stops that request before the new one starts.
                if (view.getTag() instanceof PhenixTicket) {
                    Phenix.instance().cancel((PhenixTicket) (view.getTag()));
                }

                if (TextUtils.isEmpty(url)) {
                    view.setImageDrawable(null);
                    return;
                }
                // The URL may be rewritten for the view size and quality; see getImageRealURL.
                String finalURL = getImageRealURL(view, url, quality, strategy);

                IWBLogUtils.d("QnQAPImageLoadAdapter",
                        "Load [" + quality + "] image :" + finalURL);

                // The placeholder is prefetched on its own and is also passed as the secondary
                // source of the main request.
                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    Phenix.instance().load(strategy.placeHolder).fetch();
                }

                WXEnvironment.isApkDebugable();

                // offset is the low 16 bits of a numeric app id, so id 70001 gives 70001 & 0xFFFF
                // = 4465. A missing or non-numeric id leaves it at 0.
                int offset = 0;
                if (finalQapApp != null && !TextUtils.isEmpty(finalQapApp.getId())
                        && TextUtils.isDigitsOnly(finalQapApp.getId())) {
                    offset = Integer.parseInt(finalQapApp.getId()) & 0xFFFF;
                }

                // The traffic-stat extra carries the QN_QAP_IMAGE value plus that offset.
                PhenixCreator creator = Phenix.instance().load(finalURL)
                        .secondary(strategy.placeHolder)
                        .notSharedDrawable(true)
                        .addLoaderExtra("bundle_biz_code", "70")
                        .addLoaderExtra("x-traffic-stat", String.valueOf(TrafficConstants.TrafficModule.QN_QAP_IMAGE.getValue() + offset));


                // Decoding is capped to the view's size for every quality except ORIGINAL,
                // including a null quality.
                if (quality == null || quality != WXImageQuality.ORIGINAL) {
                    creator.limitSize(view);
                }
                // Both listeners receive the URL before the size rewrite, not finalURL, and get no
                // tracker.
                creator.succListener(new WXSucPhenixListener(strategy, view, url, null));
                creator.failListener(new WXFailPhenixListener(strategy, view, url, null));
                // The returned ticket is kept in the tag for the next call to cancel.
                view.setTag(creator.fetch());
            }
        }, 0);

    }

    /**
     * Returns url unchanged when the view is null, the url is empty, quality is ORIGINAL, the host
     * is one of the listed hosts, or parsing throws; otherwise decideUrl picks the URL from the
     * view size. A null quality is rewritten like any other non-ORIGINAL value.
     */
    public String getImageRealURL(ImageView view, String url, WXImageQuality quality, WXImageStrategy strategy) {
        if (view != null && !TextUtils.isEmpty(url) && quality != WXImageQuality.ORIGINAL) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals("u.alicdn.com") || host.matches("(gw|sc|ae|taomsg-imvod-image)[0-9]*?\\.alicdn.com")) {
                        return url;
                    }
                }
            } catch (Throwable e) {
                return url;
            }

            return decideUrl(view, url, strategy.isSharpen, quality);
        } else {
            return url;
        }
    }

    /**
     * Builds a config from the sharpen flag and quality, reads the target size from the layout
     * params when present or from the measured size otherwise, and lets ImageStrategyDecider
     * produce the URL. Layout-param constants such as MATCH_PARENT are negative and are passed
     * through as they are.
     */
    public String decideUrl(final ImageView view, String url, boolean isSharpen, WXImageQuality imageQuality) {
        mConfig = getConfig(isSharpen, imageQuality);
        if (mConfig == null) {
            return url;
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

        // 宽度为0时，使用根视图的宽度
        if (imageWidth == 0
                && view != null
                && imageQuality != WXImageQuality.ORIGINAL) {
            imageWidth = view.getRootView().getWidth();
        }

        return ImageStrategyDecider.decideUrl(url, imageWidth, imageHeight, mConfig);
    }

    /**
     * Maps null and NORMAL to q75, LOW to q50, HIGH to q90 and ORIGINAL to non; any other value
     * keeps the q75 default. isSharpen only chooses between the two named configs.
     */
    private ImageStrategyConfig getConfig(boolean isSharpen, WXImageQuality imageQuality) {
        TaobaoImageUrlStrategy.ImageQuality strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (imageQuality == null || imageQuality == WXImageQuality.NORMAL) {
            strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        } else if (imageQuality == WXImageQuality.LOW) {
            strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q50;
        } else if (imageQuality == WXImageQuality.HIGH) {
            strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q90;
        } else if (imageQuality == WXImageQuality.ORIGINAL) {
            strategyQuality = TaobaoImageUrlStrategy.ImageQuality.non;
        }
        if (isSharpen) {
            return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70)
                    .setFinalImageQuality(strategyQuality)
                    .build();
        } else {
            return ImageStrategyConfig.newBuilderWithName("weapp", 70)
                    .setFinalImageQuality(strategyQuality)
                    .build();
        }
    }

    @Override
    public void loadImage(String url, final ImageListener listener) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            // Only http(s) URLs are loaded through Universal Image Loader. Its failure and
            // cancel callbacks do nothing, so the listener hears nothing in those cases.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Universal Image Loader decodes the bitmap. On completion, the bitmap is wrapped
                // with the application context's resources, since no view is involved here.
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        //这里设置了480的DPI值
                        bitmap.setDensity(480);
                        listener.onImageFinish(s, new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bitmap));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                // This runs for every non-empty URL that is not http(s).
                try {
                    // The URL's UTF-8 bytes go to MenuItem.getIcon; on an IOException the stack
                    // trace is printed and the listener is not called.
                    listener.onImageFinish(url, DynamicMenuAction.MenuItem.getIcon(url.getBytes("UTF-8")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadIconFont(String code, ImageListener listener) {
        try {
            // The code string is passed to getIcon as it is; on an IOException the stack trace is
            // printed and the listener hears nothing.
            listener.onImageFinish(code, DynamicMenuAction.MenuItem.getIcon(code));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a successful Phenix result to the view. Animated drawables on a WXImageView go
     * through its two-argument setter; other drawables are set directly, or blurred first when
     * blurRadius is positive. The strategy's listener is then told of the final, non-intermediate
     * result.
     */
    static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private static final String DRAWABLE_KEY = "drawable";

        private ImageView mImageView;
        private WXImageStrategy mImageStrategy;
        private String mUrl;
        /**
         * Null for both listeners created in this file, so the tracker calls are skipped.
         */
        private PhenixTracker phenixTracker;

        WXSucPhenixListener(WXImageStrategy strategy, ImageView view,
                            String url, PhenixTracker tracker) {
            mImageStrategy = strategy;
            mImageView = view;
            mUrl = url;
            phenixTracker = tracker;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            Drawable drawable = event.getDrawable();
            if (drawable != null) {
                if (mImageView instanceof WXImageView && (drawable instanceof AnimatedImageDrawable)) {
                    ((WXImageView) mImageView).setImageDrawable(drawable, true);
                } else {
                    if (mImageStrategy.blurRadius <= 0) {
                        mImageView.setImageDrawable(drawable);
                    } else {
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        if (bd.getBitmap() != null) {
                            // Blurring runs asynchronously. If building or setting the blurred
                            // drawable throws, the unblurred drawable is set instead, and a second
                            // failure is only logged.
                            BlurTool.asyncBlur(
                                    bd.getBitmap(),
                                    mImageStrategy.blurRadius,
                                    new BlurTool.OnBlurCompleteListener() {
                                        @Override
                                        public void onBlurComplete(Bitmap bitmap) {
                                            try {
                                                mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), bitmap));
                                            } catch (Exception e) {
                                                try {
                                                    WXLogUtils.e(e.getMessage());
                                                    mImageView.setImageDrawable(drawable);
                                                } catch (Exception ne) {
                                                    WXLogUtils.e(ne.getMessage());
                                                }
                                            }
                                        }
                                    });
                        } else {
                            try {
                                mImageView.setImageDrawable(drawable);
                            } catch (Exception e) {
                                WXLogUtils.e(e.getMessage());
                            }
                        }
                    }
                }
                // Intermediate events send no notification. The drawable goes to the listener in a
                // weak reference under the drawable key, so the map does not keep it alive.
                if (!event.isIntermediate() && mImageStrategy.getImageListener() != null) {
                    Map<String, WeakReference<Drawable>> extra = new HashMap<>();
                    extra.put(DRAWABLE_KEY, new WeakReference<>(drawable));
                    mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, extra);
                }
            }
            if (phenixTracker != null) {
                phenixTracker.onSuccess(event);
            }
            return false;
        }
    }

    /**
     * Reports a failed load to the strategy's listener with success false and no extra map; the
     * view is left as it is.
     */
    static class WXFailPhenixListener implements IPhenixListener<FailPhenixEvent> {
        private ImageView mImageView;
        private WXImageStrategy mImageStrategy;
        private String mUrl;
        private PhenixTracker phenixTracker;

        WXFailPhenixListener(WXImageStrategy strategy, ImageView view, String url, PhenixTracker tracker) {
            mImageStrategy = strategy;
            mImageView = view;
            mUrl = url;
            phenixTracker = tracker;
        }

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            if (mImageStrategy.getImageListener() != null) {
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            if (phenixTracker != null) {
                phenixTracker.onFail(event);
            }
            return false;
        }
    }

}
