package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.AliUserPluginListener;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single entry point of the hybrid (H5) container: the start-up task hands it the application's
 * plugin, default title bar, URL and resource interceptors and the component initializer; pages
 * ask it whether a URL is taken by native code and report their life cycle to it.
 */
public class HybridFacade {

    /**
     * Offered every URL a hybrid page is about to open; true means it was handled natively and
     * the page must not load it.
     */
    public interface UrlInterceptor {
        boolean intercept(Context context, String url);
    }

    /**
     * Offered every resource request of a hybrid page; a non-null response is used instead of
     * loading the resource.
     */
    public interface ResInterceptor {
        WebResourceResponse intercept(WebView view, WebResourceRequest request);
    }

    /**
     * The settings the application starts the hybrid container with (see init).
     */
    public static class Builder {

        private final Context mContext;
        private String mAppKey;
        private String mAppTag;
        private String mAppVersion;
        private boolean mEnableMonitor;
        private boolean mEnablePackageApp;
        private boolean mDebug;
        private String mImei;
        private String mImsi;
        private String mTtid;
        private String mDeviceId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setAppTag(String appTag) {
            mAppTag = appTag;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setEnableMonitor(boolean enableMonitor) {
            mEnableMonitor = enableMonitor;
            return this;
        }

        public Builder setEnablePackageApp(boolean enablePackageApp) {
            mEnablePackageApp = enablePackageApp;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setImei(String imei) {
            mImei = imei;
            return this;
        }

        public Builder setImsi(String imsi) {
            mImsi = imsi;
            return this;
        }

        public Builder setTtid(String ttid) {
            mTtid = ttid;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }
    }

    private static final HybridFacade sInstance = new HybridFacade();

    private final List<UrlInterceptor> mUrlInterceptors = new CopyOnWriteArrayList<>();
    private final List<ResInterceptor> mResInterceptors = new CopyOnWriteArrayList<>();
    private final List<HybridActivityLifecycleCallback> mLifecycleCallbacks = new CopyOnWriteArrayList<>();

    private volatile AliPlugin mAliPlugin;
    private volatile HybridTitleBar mDefaultHybridTitleBar;
    private volatile String mDefaultUrl;
    private volatile Runnable mComponentInitializer;
    private volatile boolean mHybridInit;
    private volatile Builder mSettings;
    private volatile boolean mAliPluginEnabled;
    private volatile IAliHybridToken mAliHybridToken;

    public static HybridFacade getInstance() {
        return sInstance;
    }

    private HybridFacade() {
    }

    // ---------------------------------------------------------------- set up

    /**
     * Keeps the application's settings of the container; the last call wins.
     */
    public void init(Builder builder) {
        if (builder != null) {
            mSettings = builder;
        }
    }

    /**
     * Lets the plugin factory set later give the application's AliPlugin.
     */
    public void enableAliPlugin() {
        mAliPluginEnabled = true;
    }

    /**
     * Has the listener register the application's own JS bridge plugins now.
     */
    public void enableUserPlugin(AliUserPluginListener listener) {
        if (listener != null) {
            listener.allUserPlugin();
        }
    }

    /**
     * Takes the AliPlugin from the factory, once enableAliPlugin was called.
     */
    public void setPluginFactory(AbstractPluginFactory factory) {
        if (factory != null && mAliPluginEnabled) {
            setAliPlugin(factory.createAliPlugin());
        }
    }

    public void setAliHybridToken(IAliHybridToken token) {
        mAliHybridToken = token;
    }

    /**
     * @return the source of the user token for hybrid pages, or null when none was set
     */
    public IAliHybridToken getAliHybridToken() {
        return mAliHybridToken;
    }

    public void setAliPlugin(AliPlugin aliPlugin) {
        mAliPlugin = aliPlugin;
    }

    public AliPlugin getAliPlugin() {
        return mAliPlugin;
    }

    public void setDefaultHybridTitleBar(HybridTitleBar titleBar) {
        mDefaultHybridTitleBar = titleBar;
    }

    /**
     * @return the title bar a page shows until it sets its own, or null for none
     */
    public HybridTitleBar getDefaultHybridTitleBar() {
        return mDefaultHybridTitleBar;
    }

    public void setDefaultUrl(String defaultUrl) {
        mDefaultUrl = defaultUrl;
    }

    /**
     * @return the page a hybrid activity opens when it was started without a URL
     */
    public String getDefaultUrl() {
        return mDefaultUrl;
    }

    /**
     * The initializer runs once, on the first checkHybridComponentInit.
     */
    public void setHybridComponentInitializer(Runnable initializer) {
        mComponentInitializer = initializer;
    }

    public boolean isHybridInit() {
        return mHybridInit;
    }

    /**
     * Runs the component initializer unless that was done already. May take a while: callers on
     * the main thread move it to a worker first.
     */
    public void checkHybridComponentInit() {
        if (mHybridInit) {
            return;
        }
        synchronized (this) {
            if (mHybridInit) {
                return;
            }
            Runnable initializer = mComponentInitializer;
            if (initializer != null) {
                initializer.run();
            }
            mHybridInit = true;
        }
    }

    /**
     * True when the application runs as a debug build, or init's settings ask for debug.
     */
    public boolean isDebugEnv() {
        Builder settings = mSettings;
        if (settings != null && settings.mDebug) {
            return true;
        }
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        return runtimeContext != null && runtimeContext.isDebug();
    }

    public void registerUrlInterceptor(UrlInterceptor interceptor) {
        if (interceptor != null) {
            mUrlInterceptors.add(interceptor);
        }
    }

    public void registerResInterceptor(ResInterceptor interceptor) {
        if (interceptor != null) {
            mResInterceptors.add(interceptor);
        }
    }

    public void registerHybridActivityLifecycleCallback(HybridActivityLifecycleCallback callback) {
        if (callback != null) {
            mLifecycleCallbacks.add(callback);
        }
    }

    // ---------------------------------------------------------------- URLs

    /**
     * Offers the URL to the interceptors in the order they were registered.
     *
     * @return true when one of them handled it
     */
    public boolean doInterceptor(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (UrlInterceptor interceptor : mUrlInterceptors) {
            if (interceptor.intercept(context, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the first response a resource interceptor gives, or null to load the resource
     */
    public WebResourceResponse doResInterceptor(WebView view, WebResourceRequest request) {
        for (ResInterceptor interceptor : mResInterceptors) {
            WebResourceResponse response = interceptor.intercept(view, request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    /**
     * Opens a native page for the URL: the URL interceptors are asked first, then the
     * application's plugin.
     */
    public void jump2NativePage(Context context, String url) {
        if (doInterceptor(context, url)) {
            return;
        }
        AliPlugin plugin = mAliPlugin;
        if (plugin != null) {
            plugin.jumpNativePage(context, url);
        }
    }

    /**
     * Opens the URL in the common hybrid page, with the title shown until the page sets one and
     * the page name it is tracked under.
     */
    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        HybridRequest request = new HybridRequest(url, title);
        if (pageTrackInfo != null) {
            request.mPageTrackName = pageTrackInfo.getPageName();
        }
        HybridInterface.getInstance().navToCommonWebView(context, request);
    }

    // ---------------------------------------------------------------- life cycle

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void onActivityReceiveIntent(Object host, Intent intent) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityReceiveIntent(host, intent);
        }
    }

    public void onActivityStarted(Activity activity) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityStarted(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityPaused(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    public void onActivityBackAction(Activity activity, String fromAction) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityBackAction(activity, fromAction);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onHybridViewLongClicked(Activity activity, View view,
                                        android.webkit.WebView.HitTestResult hitTestResult) {
        for (HybridActivityLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onHybridViewLongClicked(activity, view, hitTestResult);
        }
    }
}
