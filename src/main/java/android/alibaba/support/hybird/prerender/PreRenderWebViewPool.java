/*
 * Keeps pre-rendered web views keyed by a normalized URL, so a later page can take one that has
 * already loaded. trigger() runs its checks on the main thread and schedules
 * generatePreRenderWebView for the next idle moment. That method discards all earlier views,
 * builds and loads a new one, stores it, and posts a cleanup for when its keep-alive runs out.
 * reuse() looks a URL up under the page key and then the template key, returns only a view that
 * succeeded and has not expired, and removes the entry in every case. A lazily created singleton
 * owns the map.
 */
package android.alibaba.support.hybird.prerender;

import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewMonitor;
import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewStatus;
import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewTrackInfo;
import android.alibaba.support.hybird.prerender.config.PreRenderConfigManager;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.MainThread;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 1. 支持用户去预渲染WebView,loadUrl()到WebView中
 * 2. 具体实现：预渲染的WebView暂存到一个队列中，后续使用的时候从队列提取
 */
public class PreRenderWebViewPool {
    public static final String TAG = "PreRenderWebViewPool";

    /**
     * Keyed by the normalized URL from getRealKey; right after each generation it holds only the
     * newly built view, because clearAll runs first.
     */
    private Map<String, PreRenderWebView> mPreRenderWebViews = new ConcurrentHashMap<>();

    private static PreRenderWebViewPool mInstance;
    private Handler mHandler = null;

    private PreRenderWebViewPool() {
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so two threads
     * cannot both create it.
     */
    public static PreRenderWebViewPool getInstance() {
        if (mInstance == null) {
            synchronized (PreRenderWebViewPool.class) {
                if (mInstance == null) {
                    mInstance = new PreRenderWebViewPool();
                }
            }
        }
        return mInstance;
    }

    /**
     * 预渲染Webview
     * 支持 page && template
     */
    @MainThread
    public boolean trigger(String url, PreRenderWebViewType preRenderWebViewType, final boolean isDialogWebView, final long keepAliveDuration, final TimeUnit timeUnit, final String scene) throws Exception {
        return trigger(url, preRenderWebViewType, isDialogWebView, keepAliveDuration, timeUnit, scene, true);
    }

    /**
     * 预渲染Webview
     * 支持 page && template
     */
    @MainThread
    public boolean trigger(String url, PreRenderWebViewType preRenderWebViewType, final boolean isDialogWebView, final long keepAliveDuration, final TimeUnit timeUnit, final String scene, boolean detectPreRenderSuccessStrict) throws Exception {
        // Returns false without scheduling anything when prerendering is disabled, the URL is not
        // whitelisted, the URL is empty, UC is unsupported, or the same key is already stored;
        // once the first two checks pass, a call off the main thread throws instead.
        boolean disablePrerenderWebView = UCWebViewControl.getInstance().isDisablePrerenderWebView();
        if (disablePrerenderWebView) {
            LogUtil.d(TAG, "prerender is disabled");
            return false;
        }
        final boolean isInPrerenderWhiteList = PreRenderConfigManager.getInstance().isInPrerenderWhiteList(url);
        if (!isInPrerenderWhiteList) {
            LogUtil.d(TAG, "Is not in PrerenderWhiteList");
            return false;
        }
        //必须是主线程
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("trigger() must be called in Main Thread");
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!WVCore.getInstance().isUCSupport()) {
            LogUtil.d(TAG, "uc is not supported");
            return false;
        }
        final Context ctx = SourcingBase.getInstance().getApplicationContext();

        LogUtil.d(TAG, "trigger() called with: url = [" + url + "], preRenderType = [" + preRenderWebViewType + "]," +
                "keepAliveDuration = [" + keepAliveDuration + "],ctx = [" + ctx + "]");
        // The duplicate check uses the normalized key, so two page URLs that differ only in spm or
        // the fragment count as the same entry.
        final String realPreRenderKey = getRealKey(url, preRenderWebViewType);
        if (mPreRenderWebViews.containsKey(realPreRenderKey)) {
            LogUtil.d(TAG, "already have the same webview");
            return false;
        }
        // Generation waits for the main queue to go idle, and queueIdle returns false so it runs
        // once; a true result therefore means scheduled, not rendered.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtil.d(TAG, "run generatePreRenderWebView in queueIdle");
                generatePreRenderWebView(url, realPreRenderKey, preRenderWebViewType, isDialogWebView, keepAliveDuration, timeUnit, scene, detectPreRenderSuccessStrict, ctx);
                return false;
            }
        });
        return true;
    }

    /**
     * 根据预渲染的key获取最终的key
     */
    private String getRealKey(String url, PreRenderWebViewType type) {
        String key = url.trim();
        if (type == PreRenderWebViewType.page) {
            key = removeHash(key);
            key = removeUrlQuery(key, "spm", "wx_popup", "wx_popPercent", "wh_prefetch");
        } else {
            key = removeQuery(key);
        }
        return key;
    }

    /**
     * 从队列中移除指定key的预渲染WebView
     */
    private PreRenderWebView clearCacheInQueue(String key) {
        // An empty key returns null without touching the map; otherwise it returns the removed
        // view, or null if the key was absent.
        return TextUtils.isEmpty(key) ? null : mPreRenderWebViews.remove(key);
    }

    /**
     * Starts by destroying every stored view, so the pool holds only one pre-rendered view at a
     * time.
     */
    private void generatePreRenderWebView(String url, String realPreRenderKey, PreRenderWebViewType preRenderWebViewType, boolean isDialogWebView, long keepAliveDuration, TimeUnit timeUnit, String scene, boolean detectPreRenderSuccessStrict, Context ctx) {
        //每次调用前都需要清除掉旧的缓存（当次也需要去清除上次或者之前的缓存）
        clearAll();

        PreRenderWebView webview = null;

        // ctx is the application context taken in trigger(); if it is null nothing is built and
        // only a log line is written.
        if (ctx != null) {
            WebViewType webViewType = WebViewType.NORMAL;
            if (isDialogWebView) {
                webViewType = WebViewType.DIALOG;
            }
            // 使用MutableContextWrapper，复用时可替换为外部Context
            webview = new PreRenderWebView(new MutableContextWrapper(ctx), webViewType);
            LogUtil.d(TAG, "pre init webview success by key=[" + realPreRenderKey + "], init it");
        }

        if (webview == null) {
            LogUtil.d(TAG, "trigger failed");
            return;
        }
        // Marks the UC extension as pre-rendering; PreRenderWebView clears this flag on its first
        // attach to a window.
        if (webview.getUCExtension() != null) {
            webview.getUCExtension().setIsPreRender(true);
        }
        webview.setScene(scene);
        webview.setKeepAliveDurationNs(keepAliveDuration, timeUnit);
        webview.setPreRenderWebViewType(preRenderWebViewType);
        webview.setDetectPreRenderSuccessStrict(detectPreRenderSuccessStrict);
        // measure & layout
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        View v = webview.getView();
        v.setTop(0);
        v.setBottom(dm.heightPixels);
        v.setLeft(0);
        v.setRight(dm.widthPixels);
        v.measure(dm.widthPixels, dm.heightPixels);
        // init() registers the metadata observer before loadUrl, so updates the page reports while
        // loading are seen.
        webview.init();
        webview.injectJsEarly("window._wv_prerender=true");
        webview.loadUrl(realPreRenderKey + (realPreRenderKey.contains("?") ? "&" : "?") + "_wv_prerender=true");

        // reuse() finds the view under this same key. The cleanup delay below converts nanoseconds
        // to milliseconds, so 2 minutes, or 120,000,000,000 ns, becomes 120,000 ms.
        mPreRenderWebViews.put(realPreRenderKey, webview);
        //存活时间到期后清理
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sweeps the whole map, not just this view; a view already taken by reuse() is no
                // longer in the map and is left alone.
                cleanup();
            }
        }, webview.getKeepAliveDurationNs() / 1000000);

        PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(webview, PreRenderWebViewStatus.trigger));
        LogUtil.d(TAG, "trigger render success. key=[" + realPreRenderKey + "]");
    }

    /**
     * 如果有预渲染，返回预渲染的WebView，没有则返回null
     */
    public PreRenderWebView reuse(String url, Context context) {
        boolean disablePrerenderWebView = UCWebViewControl.getInstance().isDisablePrerenderWebView();
        if (disablePrerenderWebView) {
            LogUtil.d(TAG, "prerender is disabled");
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LogUtil.d(TAG, "reuse webview for url: " + url);
        // Tries the page key first, then the template key; realKey ends up as the last key tried,
        // which is the one removed at the end.
        String realKey = getRealKey(url, PreRenderWebViewType.page);
        PreRenderWebView preRenderWebView = mPreRenderWebViews.get(realKey);
        if (preRenderWebView == null) {
            realKey = getRealKey(url, PreRenderWebViewType.template);
            preRenderWebView = mPreRenderWebViews.get(realKey);
        }
        if (preRenderWebView != null) {
            // A view that never reported success, or was marked failed, is destroyed rather than
            // returned.
            if (!preRenderWebView.isPreRenderSuccess()) {
                LogUtil.d(TAG, "PreRender is not Success");
                clearCacheInQueue(realKey);
                preRenderWebView.destroy();
                preRenderWebView = null;
            } else if (preRenderWebView.isExpired()) {
                LogUtil.d(TAG, "PreRender is expired");
                clearCacheInQueue(realKey);
                PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(preRenderWebView, PreRenderWebViewStatus.clean));
                preRenderWebView.destroy();
                preRenderWebView = null;
            } else {
                // This URL becomes the url field of the attach event when the caller puts the view
                // in a window.
                preRenderWebView.setRealUrl(url);
                PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(preRenderWebView, PreRenderWebViewStatus.reuse));
                LogUtil.d(TAG, "hit pre render,key = [" + realKey + "] ,realUrl=[" + url + "]");
            }
        } else {
            LogUtil.d(TAG, "no pre render,key = [" + realKey + "] ,realUrl=[" + url + "]");
        }
        if (preRenderWebView != null) {
            // Passes the caller's context to the view, which was built on a MutableContextWrapper
            // around the application context.
            preRenderWebView.setOuterContext(context);
        }
        //清除预渲染对象
        clearCacheInQueue(realKey);
        // Every path has removed the entry for realKey by this point, so a pre-rendered view is
        // handed out at most once.
        return preRenderWebView;
    }

    /**
     * Created lazily on the main looper and used only to post the delayed cleanup.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private void cleanup() {
        // ConcurrentHashMap iteration tolerates the removals made inside this loop.
        for (Map.Entry<String, PreRenderWebView> entry : mPreRenderWebViews.entrySet()) {
            final PreRenderWebView webview = entry.getValue();
            synchronized (webview) {
                // Views attached to a window or with a parent are in use and are skipped, even
                // when expired.
                if (!webview.isAttach() && webview.getParent() == null) {
                    if (webview.isExpired()) {
                        PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(webview, PreRenderWebViewStatus.clean));
                        webview.destroy();
                        clearCacheInQueue(entry.getKey());
                        LogUtil.d(TAG, "trigger clean success. key=[" + entry.getKey() + "]");
                    }
                }
            }
        }
    }

    /**
     * Destroys each stored view, then empties the map; always returns true.
     */
    private boolean clearAll() {
        for (PreRenderWebView webView :
                mPreRenderWebViews.values()) {
            if (webView != null) {
                webView.destroy();
            }
        }
        mPreRenderWebViews.clear();
        return true;
    }

    /**
     * Keeps the text before the first '#', so "a/p?x=1#top" becomes "a/p?x=1".
     */
    private String removeHash(String mebUrl) {
        String[] exp = mebUrl.split("#");
        return exp[0];
    }

    /**
     * Keeps the text before the first '?', which drops the query and anything after it, including
     * a fragment.
     */
    private String removeQuery(String mebUrl) {
        String[] exp = mebUrl.split("\\?");
        return exp[0];
    }

    /**
     * 删除部分参数
     */
    private String removeUrlQuery(String url, String... removeKeys) {
        // Rebuilds the query without the listed names and keeps the remaining names in their
        // iteration order; if parsing throws, the URL comes back unchanged.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

        if (uri == null) {
            return url;
        }

        Set<String> queryNames = uri.getQueryParameterNames();
        List<String> removeKeyList = Arrays.asList(removeKeys);
        if (removeKeyList != null && removeKeyList.size() > 0) {
            LinkedHashSet<String> newSet = new LinkedHashSet<>();
            for (String queryName : queryNames
            ) {
                if (!removeKeyList.contains(queryName)) {
                    newSet.add(queryName);
                }
            }
            queryNames = newSet;
        }
        Uri.Builder b = uri.buildUpon().clearQuery();
        for (String queryName : queryNames) {
            // getQueryParameter returns only the first value, so "a=1&a=2" becomes "a=1", and
            // appendQueryParameter re-encodes each value.
            b.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
        }
        return b.toString();
    }
}
