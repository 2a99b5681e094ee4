/*
 * Wraps the platform WebView as a hybrid web view that sets itself up fully in its constructor:
 * cookies, settings, user agent, clipboard, nested scrolling, and its own page client and chrome
 * client. The interface methods forward to a helper keyed on this view, to the nested-scrolling
 * helper, or to the stored page client. Outgoing loads rewrite non-javascript URLs through the
 * global config. In-page navigation runs through SystemWebViewClient, which tries scheme handlers
 * and interceptors and otherwise reloads in the same view. Built inside a plain Activity, the view
 * registers an application lifecycle callback that destroys it with that activity; destroy
 * unregisters it and nulls the helper, client and callback, so the nested-scroll methods must not
 * be called afterwards.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.WebViewHeader;
import android.alibaba.support.hybird.uc.UcUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.alibaba.android.intl.hybrid.callback.OnWebViewLoadListener;
import com.alibaba.android.intl.hybrid.callback.OnWebViewScaleListener;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;



/**
 * 1. 配置WebView属性; 2. WebView Cookies.
 */
public class SystemWebView extends WebView implements IHybridWebViewBase, NestedScrollingChild {
    /**
     * Every NestedScrollingChild method forwards to this helper; it is created in init and set to
     * null in destroy.
     */
    private NestedScrollingChildHelper mChildHelper;
    // 回调
    private SystemWebViewClient mHybridWebViewClient;

    /**
     * Set together with mApplication in registerHybridViewLifeCycleCallback and cleared together
     * with it in unregisterHybridViewLifeCycleCallback; a non-null value blocks a second
     * registration.
     */
    private HybridViewCallback mHybridViewCallback;
    private Application mApplication = null;

    public SystemWebView(Context context) {
        super(context);

        // Runs after the platform constructor, so getSettings and the cookie manager are
        // available.
        init(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Compatibility mode lets an https page load some http subresources; any Throwable is
     * swallowed so init continues.
     */
    @TargetApi(21)
    private void enableMixedContent() {
        try {
            WebSettings webSettings = this.getSettings();

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        requestFocus();

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per view; the same call is made again near the end of
        // init, after the clients are installed.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        String appTag = GlobalConfig.getInstance().getAppTag();
        String appVersion = GlobalConfig.getInstance().getAppVersion();
        // The default agent gets an app tag/version suffix and a TTID token, then a fixed suffix;
        // with tag "t", version "2.1" and ttid "abc" it ends in "(t/2.1) TTID/abc" followed by the
        // fixed suffix.
        String originUA = settings.getUserAgentString();
        String newUA = originUA;
        // When the default agent is null both additions are skipped, and string concatenation
        // makes the final agent begin with the text null.
        if(originUA != null) {
            // The tag/version part is added only when both values are non-empty.
            if(!TextUtils.isEmpty(appTag) && !TextUtils.isEmpty(appVersion)) {
                newUA = originUA + " AliApp(" + appTag + "/" + appVersion + ")";
            }
            // The TTID token is appended at most once: if the agent already contains "TTID/", it
            // is left as is.
            if(!newUA.contains("TTID/") && !TextUtils.isEmpty(GlobalConfig.getInstance().getTtid())) {
                newUA = newUA + " TTID/" + GlobalConfig.getInstance().getTtid();
            }
        }
        settings.setUserAgentString(newUA + " WindVane/8.5.0");
        settings.setCacheMode( WebSettings.LOAD_DEFAULT );
        // 开启数据库
        settings.setDatabaseEnabled(true);
        // The path is built from the package name, e.g. package com.x gives
        // /data/data/com.x/databases; the geolocation database shares this directory.
        String dir = "/data/data/" + context.getPackageName() + "/databases";
        settings.setDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        settings.setDomStorageEnabled(true);
        // 初始化字体
        settings.setTextZoom(100);

        // 初始化PrimaryClip
        try {
            // With no primary clip, an empty plain-text clip is installed; with a clip whose first
            // item's text equals the fixed intent string, it is replaced the same way; any other
            // clip is left alone. Exceptions are swallowed so construction still completes.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData primaryClip = clipboard.getPrimaryClip();
                if (primaryClip == null) {
                    ClipData clipData = ClipData.newPlainText("初始化", "");
                    clipboard.setPrimaryClip(clipData);
                } else {
                    String value = "intent:#Intent;S.K_1171477665=;end";
                    ClipData.Item item = primaryClip.getItemAt(0);

                    if (value.equals(item.coerceToText(context).toString())) {
                        ClipData clipData = ClipData.newPlainText("初始化", "");
                        clipboard.setPrimaryClip(clipData);
                    }
                }
            }
        } catch (Exception e) {

        }

        // The helper must exist before the next line, because setNestedScrollingEnabled forwards
        // to it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        HybridFacade.getInstance().checkHybridComponentInit();

        // The page client is kept in a field so addUrlInterceptor, setScaleListener and
        // setOnWebViewLoadListener can reach it; the chrome client is not stored.
        mHybridWebViewClient = new SystemWebViewClient(context);
        setWebViewClient(mHybridWebViewClient);
        setWebChromeClient(new SystemWebChromeClient(context));

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // Content debugging is turned on only when the app carries the debuggable flag; the
        // platform setting applies to every WebView in the process.
        if ((0 != (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE))) {
            SystemWebView.setWebContentsDebuggingEnabled(true);
        }

        enableMixedContent();

        // A failure here is only printed, so the view is still usable without automatic
        // destruction.
        try {
            registerHybridViewLifeCycleCallback(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for a null context, an existing callback, a CommonHybridActivity, a context
     * that is not an Activity (such as an application context), or an activity with no
     * application. Only plain activities get a callback that destroys this view when they are
     * destroyed.
     */
    private void registerHybridViewLifeCycleCallback(Context context) {
        if(context == null) {
            return;
        }

        if(mHybridViewCallback != null) {
            return;
        }

        if(context instanceof CommonHybridActivity) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity)context;

            mApplication = activity.getApplication();

            if(mApplication == null) {
                return;
            }

            mHybridViewCallback = new HybridViewCallback(context, this);
            mApplication.registerActivityLifecycleCallbacks(mHybridViewCallback);
        }
    }

    /**
     * Fields are copied to locals and cleared before unregistering, so a second call (for example
     * destroy reached once from the lifecycle callback and again by the owner) does nothing.
     */
    private void unregisterHybridViewLifeCycleCallback() {
        try {
            HybridViewCallback hybridViewCallback = mHybridViewCallback;
            Application application = mApplication;

            if(hybridViewCallback != null && application != null) {
                mApplication = null;
                mHybridViewCallback = null;
                application.unregisterActivityLifecycleCallbacks(hybridViewCallback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加拦截器
     */
    @Override
    public void addUrlInterceptor(IHybridWebViewBase.Interceptor interceptor) {
        // The field is read into a local because destroy sets it to null; after destroy the
        // interceptor is dropped without error.
        SystemWebViewClient client = mHybridWebViewClient;
        if (client != null) {
            client.addUrlInterceptor(interceptor);
        }
    }

    @Override
    public void addMetaData(String key, String value) {
        HybridWebViewHelper.addMetaData(this, key, value);
    }

    /**
     * Steps run in order: platform destroy, lifecycle unregistration, removal from the parent,
     * clearing animation and children, then nulling fields. Each risky step has its own try so one
     * failure does not skip the rest. HybridViewCallback calls this when the owning activity is
     * destroyed.
     */
    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch(Exception e) {
            e.printStackTrace();
        }

        unregisterHybridViewLifeCycleCallback();

        try {
            ViewGroup viewParent = (ViewGroup) getParent();

            if (viewParent != null) {
                viewParent.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            clearAnimation();
            removeAllViews();
        }catch (Throwable e){
            e.printStackTrace();
        }
        mChildHelper = null;
        mHybridWebViewClient = null;
        mHybridViewCallback = null;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Like the other nested-scroll methods, this dereferences mChildHelper, which is null
        // after destroy.
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public View getCoreView() {
        return HybridWebViewHelper.getCoreView(this);
    }

    /**
     * No hybrid settings object exists for this view, so callers must handle null.
     */
    @Override
    public IHybridWebSettings getHybridWebSettings() {
        // 系统不支持, 返回null
        return null;
    }

    /**
     * Returns null after destroy; shouldOverrideUrlLoading uses it to find the load listener.
     */
    public SystemWebViewClient getHybridWebViewClient() {
        return mHybridWebViewClient;
    }

    @Override
    public String getMetaData(String key) {
        return HybridWebViewHelper.getMetaData(this, key);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * Callers must handle the null returned here.
     */
    @Override
    public IWVWebView getWebView() {
        // 系统不支持, 返回null
        return null;
    }

    @Override
    public String getWebViewId() {
        return HybridWebViewHelper.getWebViewId(this);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean isPreRenderWebViewNoAttached() {
        return HybridWebViewHelper.isPreRenderWebViewNoAttached(this);
    }

    @Override
    public void loadUrl(String url) {
        // Non-empty URLs that are not javascript: pass through domain mapping and then the
        // color-primary step, in that order; javascript: URLs, null and empty strings go to the
        // platform unchanged.
        if(!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlByDomainMapping(url);
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlToAddColorPrimary(getContext(), url);
        }

        super.loadUrl(url);
    }

    /**
     * shouldOverrideUrlLoading loads through this variant with generated headers, so URLs it loads
     * also pass through the rewriting here when the view is a SystemWebView.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if(!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlByDomainMapping(url);
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlToAddColorPrimary(getContext(), url);
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void pause() {
        // The interface pause and resume map onto the platform onPause and onResume.
        super.onPause();
    }

    @Override
    public void postNotificationToJS(String name, String data) {
        HybridWebViewHelper.postNotificationToJS(this, name, data);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Applies the same rewriting as loadUrl before posting the body.
        if(!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlByDomainMapping(url);
            url = android.alibaba.support.GlobalConfig.getInstance().processUrlToAddColorPrimary(getContext(), url);
        }

        super.postUrl(url, postData);
    }

    @Override
    public void resume() {
        super.onResume();
    }

    @Override
    public void setErrorView(View errorView) {
        // 不支持
    }

    @Override
    public void setLoadingView(View loadingView) {
        // 不支持
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Called from init right after the helper is created.
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setRadius(int radius) {
        HybridWebViewHelper.setRadius(this, radius);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void setWebViewLoadListener(OnWebViewLoadListener listener) {
        HybridWebViewHelper.setWebViewLoadListener(this, listener);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    /**
     * Stores the listener on the page client, which notifies it in shouldOverrideUrlLoading;
     * setWebViewLoadListener instead goes to the helper.
     */
    public void setOnWebViewLoadListener(HybridWebViewClient.OnWebViewLoadListener listener) {
        SystemWebViewClient client = mHybridWebViewClient;
        if (client != null) {
            client.setListener(listener);
        }
    }

    @Override
    public void setScaleListener(OnWebViewScaleListener scaleListener) {
        SystemWebViewClient client = mHybridWebViewClient;
        if (client != null) {
            client.setScaleListener(scaleListener);
        }
    }

    /**
     * Routes navigation, scale changes and SSL errors for a SystemWebView; one instance is created
     * per view in init.
     */
    public static class SystemWebViewClient extends WebViewClient {
        private static final String TAG = "SystemWebViewClient";
        HybridWebViewClient.OnWebViewLoadListener mListener;

        OnWebViewScaleListener mScaleListener;
        /**
         * A HashSet drops duplicate interceptors, and its iteration order does not follow
         * insertion, so among several interceptors that would accept a URL, which one runs first
         * is not fixed.
         */
        Set<IHybridWebViewBase.Interceptor> mInterceptors = new HashSet<IHybridWebViewBase.Interceptor>();

        Context mContext;

        public SystemWebViewClient(Context context) {
            this.mContext = context;
        }

        public void addUrlInterceptor(IHybridWebViewBase.Interceptor interceptor) {
           mInterceptors.add(interceptor);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error is passed through when the runtime reports debug or https-hook mode;
            // otherwise the default handling applies. Either way, every SSL error is sent as a
            // custom tracking event afterwards.
            if(SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                handler.proceed();
            }
            else {
                super.onReceivedSslError(view, handler, error);
            }

            TrackMap map = new TrackMap();
            map.put("error", error.toString());
            MonitorTrackInterface.getInstance().sendCustomEvent("onReceivedSslError", map);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            OnWebViewScaleListener scaleListener = mScaleListener;
            if (scaleListener != null) {
                // The platform view is converted to the hybrid interface before the listener is
                // told the old and new scale.
                scaleListener.onScaleChanged(UcUtil.convertWebViewToIHybridWebViewBase(view), oldScale, newScale);
            }

        }

        /**
         * Order: system scheme handler, then each registered interceptor, then the facade
         * interceptor; the first to accept ends handling with true. Otherwise the load listener is
         * notified, the URL gets the color-primary step and is checked for a forward address, then
         * it is loaded in the same view with generated headers. Every path returns true, so the
         * platform never loads the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (HybridWebViewClient.handleSystemSchemaUrl(mContext, url)) {
                return true;
            }
            Set<IHybridWebViewBase.Interceptor> interceptors = mInterceptors;
            if (interceptors != null) {
                for (IHybridWebViewBase.Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        if (interceptor.intercept(this.mContext, UcUtil.convertWebViewToIHybridWebViewBase(view), url)) {
                            return true;
                        }
                    }
                }
            }

            if(HybridFacade.getInstance().doInterceptor(mContext, url)) {
                return true;
            }
            
            // The listener is read through the view's current client, which is this instance when
            // the view set it up in init.
            if (view instanceof SystemWebView) {
                SystemWebViewClient client = ((SystemWebView) view).getHybridWebViewClient();
    
                if (client != null) {
                    HybridWebViewClient.OnWebViewLoadListener listener = client.mListener;
    
                    if (listener != null) {
                        listener.onOverrideUrlLoading(url);
                    }
                }
            }

            url = android.alibaba.support.GlobalConfig.getInstance().processUrlToAddColorPrimary(mContext, url);

            String forwardUrl = null;
            // Any failure in the forward lookup is ignored and treated as no forward address.
            try {
                // 处理强制禁止使用H5功能
                forwardUrl = android.alibaba.support.GlobalConfig.getInstance().getForbiddenH5ForwardAddress(url);
            }catch (Throwable e){
            }

            // The headers are generated once and used in both the forward branch and the normal
            // load.
            Map<String, String> header = WebViewHeader.generateWebViewRequestExtraHeaders(null);
            // A non-empty forward address replaces the requested URL; both URLs are then tracked,
            // and a tracking failure is ignored because the load has already started.
            if(!TextUtils.isEmpty(forwardUrl)) {
                view.loadUrl(forwardUrl, header);
                try{
                    TrackMap map = new TrackMap();
                    map.put("originURL", url);
                    map.put("forwardURL", forwardUrl);
                    MonitorTrackInterface.getInstance().sendCustomEvent("forbiddenH5ForwardEvent", map);
                } catch(Throwable e){}

                return true;
            }
            LogUtil.d(TAG, "shouldOverrideUrlLoading: "+url);
            view.loadUrl(url, header);


            // 不转发
            return true;
        }

        public void setListener(HybridWebViewClient.OnWebViewLoadListener listener) {
            this.mListener = listener;
        }

        public void setScaleListener(OnWebViewScaleListener scaleListener) {
            this.mScaleListener = scaleListener;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }
    } 

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing SystemWebView.
     */
    public class SystemWebChromeClient extends WebChromeClient {
        private Context mContext;
        
        public SystemWebChromeClient(Context context) {
            mContext = context;
        }

        /**
         * Returns true for a null context or for an activity that is destroyed or finishing; a
         * context that is not an Activity counts as available. isDestroyed needs API 17.
         */
        @SuppressLint("NewApi")
        private boolean checkContextUnavailable() {
            if (this.mContext == null) {
                return true;
            }

            if(this.mContext instanceof Activity) {
                Activity activity = (Activity)this.mContext;

                return activity.isDestroyed() || activity.isFinishing();
            }

            return false;
        }

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // When the platform supplies no poster, a transparent drawable resource is decoded
            // instead.
            Bitmap bitmap = super.getDefaultVideoPoster();

            if(bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.md_transparent);
            }

            return bitmap;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // When the context is unavailable, no dialog is shown and the callback is not invoked.
            if(checkContextUnavailable()) {
                return ;
            }

            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setTextContent("Location is required by " + origin);
            dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
            dialog.setCancelLabel(mContext.getString(android.R.string.cancel));
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Positive grants and negative denies, both with retain false so the choice is
                    // not remembered; cancelling the dialog also denies, and any other button
                    // value does nothing.
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            callback.invoke(origin, true, false);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            callback.invoke(origin, false, false);
                            break;
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            });
            dialog.show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the dialog as handled, so no platform dialog appears; alerts
            // are confirmed immediately without being shown.
            result.confirm();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts are confirmed without showing any UI.
            result.confirm();
            return true ;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm dialogs are cancelled without being shown, so the page's confirm call gets
            // false.
            result.cancel();
            return true;
        }
    }

    /**
     * Registered on the Application, so it receives every activity's callbacks, but only the
     * destruction of the activity stored as mContext acts. It holds the view until destroy
     * unregisters it; the other callbacks are empty.
     */
    public static class HybridViewCallback implements Application.ActivityLifecycleCallbacks {
        private Context mContext;
        private SystemWebView mHybridWebView;

        public HybridViewCallback(Context context, SystemWebView webView) {
            mContext = context;
            mHybridWebView = webView;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // Identity comparison, so only the exact activity that created the view triggers
                // destroy.
                if (mContext == activity) {
                    mHybridWebView.destroy();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    };

}
