/*
 * A system WebView for one plugin page that routes its traffic through the adapters of
 * QAPSDKManager. Client asks the web view adapter whether a url may load and asks the resource
 * adapter for package files before the network. ChromeClient turns JS prompts into api calls on
 * the bound page context and returns their results to the script. The page context must be set
 * with setPageContext before calls and package files work; until then prompts and requests take
 * the default path.
 */
package com.alibaba.icbu.iwb.extension.container.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of an H5 plugin page. Its JS prompts go to the web view adapter, which turns api
 * calls into calls on the page's api plugins; url loading and the package files it serves are the
 * adapters' choice too.
 */
@SuppressLint("SetJavaScriptEnabled")
public class QAPWebView extends WebView implements IQAPWebView {

    /**
     * Null until setPageContext; prompts and package file lookups need it.
     */
    private PageContextImpl mPageContext;
    /**
     * Keeps each registered object so getJsObject can return it by name.
     */
    private final Map<String, Object> mJsObjects = new HashMap<>();
    /**
     * Grows by one each time a page finishes loading, reloads included.
     */
    private int mPageLoadedCount;
    private String mDataOnActive;
    /**
     * Both url config switches start on; the view only stores them.
     */
    private boolean mUrlConfigSwitch = true;
    private boolean mGlobalUrlConfigSwitch = true;
    private boolean mAllowAllOpen;

    public QAPWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new Client());
        setWebChromeClient(new ChromeClient());
    }

    public void setPageContext(PageContextImpl pageContext) {
        mPageContext = pageContext;
    }

    @Override
    public IPageContext getPageContext() {
        return mPageContext;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public Context getRealContext() {
        return getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean _post(Runnable r) {
        return post(r);
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Dispatches a DOM event of that name with the JSON data on the page's document.
     */
    @Override
    public void fireEvent(String eventName, String data) {
        // Data is put into the script as a JS expression, so it must be JSON text; null or empty
        // becomes {}. For example fireEvent("resume", null) dispatches a "resume" event with param
        // {}.
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("(function(){var e=document.createEvent('Events');e.initEvent('" + eventName
            + "',true,true);e.param=" + detail + ";document.dispatchEvent(e);})()");
    }

    @Override
    public int getPageLoadedCount() {
        return mPageLoadedCount;
    }

    @Override
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {
        mUrlConfigSwitch = b;
    }

    @Override
    public boolean canUseUrlConfig() {
        return mUrlConfigSwitch;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {
        mGlobalUrlConfigSwitch = b;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return mGlobalUrlConfigSwitch;
    }

    @Override
    public boolean allowAllOpen() {
        return mAllowAllOpen;
    }

    @Override
    public void setAllowAllOpen(boolean isAllow) {
        mAllowAllOpen = isAllow;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJsObject(String name, Object jsObject) {
        mJsObjects.put(name, jsObject);
        // The object is bound under the same name that getJsObject looks up.
        addJavascriptInterface(jsObject, name);
    }

    @Override
    public Object getJsObject(String name) {
        return mJsObjects.get(name);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            IQAPWebViewAdapter adapter = QAPSDKManager.getInstance().getWebViewAdapter();
            // True means the web view does not load the url: the adapter either blocks it or
            // handles it itself. Without an adapter every url loads.
            return adapter != null && (adapter.filterUrlLoading(QAPWebView.this, url)
                || adapter.shouldOverrideUrlLoading(QAPWebView.this, url));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            IQAPWebResourceAdapter adapter = QAPSDKManager.getInstance().getWebResourceAdapter();
            // Package files are looked up only once the page and its record are known; otherwise,
            // or when no file matches, the request goes to the network as usual.
            if (adapter != null && mPageContext != null && mPageContext.getPageRecord() != null) {
                WebResourceResponse response = adapter.getResource(mPageContext.getPageRecord().getQAPApp(),
                    request.getUrl().toString());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Counted after the superclass is told.
            mPageLoadedCount++;
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            IQAPWebViewAdapter adapter = QAPSDKManager.getInstance().getWebViewAdapter();
            // Arguments go in the order the adapter expects: prompt text as method, default value
            // as the JSON message.
            IQAPWebViewAdapter.WebViewHolder holder = adapter != null
                ? adapter.onJsPrompt(QAPWebView.this, url, message, defaultValue) : null;
            // A prompt that carries no api call, or one arriving before a page is bound, gets the
            // default prompt handling.
            if (holder == null || holder.requestContext == null || mPageContext == null) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            // The call runs synchronously on this thread, and its return value becomes the
            // prompt's answer. A null result is answered with an empty string so the script still
            // gets a value back.
            Object value = mPageContext.call(holder.requestContext, holder.callbackContext);
            result.confirm(value != null ? String.valueOf(value) : "");
            return true;
        }
    }
}
