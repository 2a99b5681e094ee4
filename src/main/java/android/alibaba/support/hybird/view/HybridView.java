/*
 * Wraps a hybrid web view in a vertical layout, with an optional navi bar above it and, when the
 * web view is built here, a pull-to-refresh container around it. init either takes a pre-rendered
 * web view from a shared pool for the page's url, or creates a PullToRefreshWebView and uses its
 * inner web view. It then wires in loading and error views from a ViewFactory. The load and post
 * methods pass the url through preDealWith or addScheme before the web view gets it. Those turn
 * protocol-relative urls into absolute ones, run javascript: urls directly, and flag unsafe or
 * third-party payment urls. Refresh calls only act when the refresh container exists.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.FragmentHybridCommon;
import android.alibaba.support.hybird.plugin.IHybridFragment;
import android.alibaba.support.hybird.prerender.PreRenderWebViewPool;
import android.alibaba.support.hybird.util.HybridUtil;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 封装的WebView,带有下拉刷新功能
 */
public class HybridView extends LinearLayout {
    /**
     * The web view in use: either reused from the pre-render pool or the inner view of
     * mPullToRefreshWebView.
     */
    private HybridWebView mWebView;
    /**
     * Stays null when the web view came from the pool, which turns setRefreshing,
     * enablePullToRefresh and the two methods built on it into no-ops.
     */
    private PullToRefreshWebView mPullToRefreshWebView;
    private View mWebViewContainer;
    private UrlFilter mUrlFilter;

    /**
     * Called from every constructor. A null params falls back to the Params defaults:
     * pull-to-refresh, the JS bridge, the loading view and the error view on, and the navi bar
     * off.
     */
    public void init(Context context, Params params, ViewFactory viewFactory, WebViewType webViewType, String maiDianTraceId){
        setOrientation(LinearLayout.VERTICAL);

        if(params == null){
            params = new Params();
        }

        // Only normal and dialog web views with a non-empty url may take a pre-rendered view. The
        // pool may return null, which falls through to building a new one below.
        if ((webViewType.equals(WebViewType.NORMAL) || webViewType.equals(WebViewType.DIALOG)) && !TextUtils.isEmpty(params.url)) {
            mWebView = PreRenderWebViewPool.getInstance().reuse(params.url, context);
            //复用的WebView需要手动设置类型
            if(mWebView != null) mWebView.setWebViewType(webViewType);
        }

        if (mWebView == null) {
            IHybridFragment hybridFragment = null;

            // The factory is passed on as the fragment only when it is both a FragmentHybridCommon
            // and an IHybridFragment. Otherwise the refresh container reloads the web view itself.
            if(viewFactory instanceof FragmentHybridCommon) {
                FragmentHybridCommon realViewFactory = (FragmentHybridCommon)viewFactory;
                if(realViewFactory instanceof IHybridFragment) hybridFragment = (IHybridFragment)realViewFactory;
            }

            mPullToRefreshWebView = new PullToRefreshWebView(context, webViewType, maiDianTraceId, hybridFragment);
            mWebView = mPullToRefreshWebView.getRefreshableView();
        }
        // The bridge is reached through a shared instance, so this setting is not limited to this
        // view, and a later init for another view overrides it.
        WVJsBridge.getInstance().setEnabled(params.supportJsBridge);

        if(params.showLoadingView){
            mWebView.getWvUIModel().enableShowLoading();

            if(viewFactory != null) {
                View loadingView = viewFactory.createLoadingView(mWebView);
                if(loadingView != null){
                    // A view can have only one parent. A view the factory returns while still
                    // attached elsewhere is therefore detached before it is handed to the web
                    // view's UI model; the error view below gets the same treatment.
                    ViewParent oldLoadingViewParent = loadingView.getParent();
                    if(oldLoadingViewParent != null){
                        ((ViewGroup) oldLoadingViewParent).removeView(loadingView);
                    }
                    mWebView.getWvUIModel().setLoadingView(loadingView);
                }
            }
        }

        if(params.showErrorView) {
            if(viewFactory != null) {
                View errorView = viewFactory.createErrorView(mWebView);
                if(errorView != null){
                    ViewParent oldErrorViewParent = errorView.getParent();
                    if(oldErrorViewParent != null){
                        ((ViewGroup) oldErrorViewParent).removeView(errorView);
                    }
                    mWebView.getWvUIModel().setErrorView(errorView);
                }
            }
        }

        if (params.showNaviView && viewFactory != null) {
            HybridNaviBar naviBar = viewFactory.createNaviBar(mWebView);
            if (naviBar != null) {
                // Added before the web view, so the bar sits above it in this vertical layout.
                addView(naviBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        // Zero height with weight 1 lets the web view take all the height left after the navi bar.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;

        if(mPullToRefreshWebView != null) {
            addView(mPullToRefreshWebView, lp);
            // supportPullToRefresh has no effect for a pooled web view, which gets no refresh
            // container.
            mPullToRefreshWebView.setEnabled(params.supportPullToRefresh);
        } else {
            addView(mWebView, lp);
        }

        mWebViewContainer = this;
    }

    public HybridView(Context context) {
        super(context);
        init(context, null, null, WebViewType.NORMAL, null);
    }

    public HybridView(Context context, Params params, ViewFactory viewFactory) {
        super(context);
        init(context, params, viewFactory, WebViewType.NORMAL, null);
    }

    public HybridView(Context context, Params params, ViewFactory viewFactory, WebViewType webViewType, String maiDianTraceId) {
        super(context);
        init(context, params, viewFactory, webViewType, maiDianTraceId);
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, null, WebViewType.NORMAL, null);
    }

    public HybridWebView getWebView() {
        return mWebView;
    }

    public View getWebViewContainer() {
        return mWebViewContainer;
    }

    public PullToRefreshWebView getSwipeRefreshLayout() {
        return mPullToRefreshWebView;
    }

    public void setUrlFilter(UrlFilter filter){
        mUrlFilter = filter;
    }

    private String addScheme(String url) {
        String result = url;
        if (mWebView != null) {
            String web_url = mWebView.getUrl();

            String scheme = "";
            if (url.startsWith("//")) {
                int index = -1;
                if (web_url != null) {
                    index = web_url.indexOf('/');
                }

                if (index > 0) {
                    scheme = web_url.substring(0, index);
                }
                if (TextUtils.isEmpty(scheme)) {
                    scheme = "http:";

                }
                result = scheme.concat(url);
            }
        }
        return result;
    }

    /**
     * 安全的url处理，主要用于拦截外链 等
     * @return false 已处理（空url或Javascript伪协议），不需要再加载
     * true 需要继续加载；非可信URL会先弹出确认dialog
     */
    private boolean preDealWith(String url){

        if (TextUtils.isEmpty(url) || mWebView == null) {
            return false;
        }

        //Javascript伪协议直接执行
        if ((url.startsWith("javascript:"))) {
            // javascript: urls go straight to the web view without scheme fixing or the unsafe-url
            // check. Returning false stops the caller from loading them a second time.
            mWebView.loadUrl(url);
            return false;
        }

        // The fixed url is used only for the checks; the callers of preDealWith still load the url
        // they passed in.
        final String safeUrl = addScheme(url);

        //判断是否非可信URL
        if (HybridUtil.isUnsafeUrl(safeUrl) && !SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            // Shown only outside the Accio app. On this branch the third-party payment flag keeps
            // whatever value it had before.
            HybridUtil.showConfirmDialogForExternalSite(getContext(), safeUrl);
        } else {
            //是否是第三方支付，如果是需要一个特殊标志
            mWebView.setOpenByThirdPartyPaymentUrl(HybridUtil.isThirdPartyPayment(safeUrl));
        }

        return true;
    }

    public void loadUrl(String url){
        if (mWebView != null && preDealWith(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Unlike the other load methods, this skips preDealWith and loads the scheme-fixed url, so
     * javascript: urls are not special-cased. The url is recorded with setCurrentUrl before
     * loading, and a null or empty body turns the post into a plain load.
     */
    public void loadUrl(final String url, byte[] postData){
        if (mWebView == null) {
            return;
        }

        final String safeUrl = addScheme(url);

        //判断是否非可信URL
        if (HybridUtil.isUnsafeUrl(safeUrl) && !SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            HybridUtil.showConfirmDialogForExternalSite(getContext(), safeUrl);
        } else {
            //是否是第三方支付，如果是需要一个特殊标志
            mWebView.setOpenByThirdPartyPaymentUrl(HybridUtil.isThirdPartyPayment(safeUrl));
        }

        mWebView.setCurrentUrl(safeUrl, null);

        if (postData != null && postData.length > 0) {
            mWebView.postUrl(safeUrl, postData);
        } else {
            mWebView.loadUrl(safeUrl);
        }
    }

    public void postUrl(String url, byte[] postData) {
        if ((mWebView != null) && preDealWith(url)) {
            mWebView.postUrl(url, postData);
        }
    }

    public void postUrl(String url, String postData){
        if ((mWebView != null) && preDealWith(url)) {
            // getBytes() encodes the body with the platform default charset.
            mWebView.postUrl(url, postData.getBytes());
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders){
        if (mWebView != null && preDealWith(url)) {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void loadDataWithBaseURL(String baseUrl,
                                    String data, String mimeType,
                                    String encoding, String historyUrl){

        // The base url goes through the same checks as a loaded url, so an empty base url stops
        // the data from loading at all.
        if (mWebView != null && preDealWith(baseUrl)) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setRefreshing(refreshing);
        }
    }

    public void enablePullToRefresh(boolean enable) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setEnabled(enable);
        }
    }

    /**
     * Whether the page may be refreshed by a pull.
     */
    public void setRefreshable(boolean refreshable) {
        enablePullToRefresh(refreshable);
    }

    /**
     * True stops the page from being refreshed by a pull; false allows it again.
     */
    public void setProhibitPull(boolean prohibit) {
        enablePullToRefresh(!prohibit);
    }

    public void destroy() {
        // Child views are removed first, so the web view is detached from this layout before it is
        // destroyed.
        removeAllViews();

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * The map is sent to the page as a JSON string. An empty event name sends nothing, and any
     * exception thrown while serialising or firing is dropped.
     */
    public void fireGlobalEvent(String eventName, Map<String, Object> map) {
        try {
            if (!TextUtils.isEmpty(eventName)) {
                String jsonMap = JSON.toJSONString(map);
                mWebView.fireEvent(eventName, jsonMap);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Either create method may return null, in which case init sets nothing on the web view for
     * that state.
     */
    public interface ViewFactory {
        View createLoadingView(HybridWebView webView);
        View createErrorView(HybridWebView webView);

        /**
         * The bar shown above the web view when the params ask for one; null shows none.
         */
        default HybridNaviBar createNaviBar(HybridWebView webView) {
            return null;
        }
    }

    /**
     * 对某个页面进行特殊化处理
     */
    public interface UrlFilter {
        boolean doFilter(String targetUrl);
        String getDefaultUrl();
    }

    /**
     * init reads these fields directly. Every option is on by default except the navi bar, and url
     * is only used to look up a pre-rendered web view.
     */
    public static class Params {
        String url;
        boolean supportPullToRefresh = true;
        boolean supportJsBridge = true;
        boolean showLoadingView = true;
        boolean showErrorView = true;
        boolean showNaviView = false;

        public void setUrl(String url) {
            this.url = url;
        }
        public void setSupportPullToRefresh(boolean supportPullToRefresh) {
            this.supportPullToRefresh = supportPullToRefresh;
        }
        public void setSupportJsBridge(boolean supportJsBridge) {
            this.supportJsBridge = supportJsBridge;
        }
        public void setShowLoadingView(boolean showLoadingView) {
            this.showLoadingView = showLoadingView;
        }
        public void setShowErrorView(boolean showErrorView) {
            this.showErrorView = showErrorView;
        }
        public void setShowNaviView(boolean showNaviView) {
            this.showNaviView = showNaviView;
        }
    }
}
