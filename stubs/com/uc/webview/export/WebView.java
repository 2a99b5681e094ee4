/*
 * Stand-in for the UC web engine (com.uc.webview.export): the web view. It is a frame that holds a
 * real android.webkit.WebView and hands every call on to it; the UC clients set on it get the
 * platform view's callbacks with this view as their web view.
 */
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

public class WebView extends FrameLayout {
    /** The core this stand-in runs on: the platform's web view. */
    public static final int CORE_TYPE_SYSTEM = 2;

    private final android.webkit.WebView mCoreView;
    /** The platform web view inside, for subclasses that use it directly. */
    protected android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private WebViewClient mClient;
    private WebChromeClient mChromeClient;
    private boolean mDestroyed;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCoreView = new android.webkit.WebView(context);
        mWebView = mCoreView;
        addView(mCoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mCoreView.getSettings());
        mCoreView.setWebViewClient(new CoreClient());
        mCoreView.setWebChromeClient(new CoreChromeClient());
    }

    /**
     * Both this and getCurrentViewCoreType always report the system core here, while the UC
     * library reports whichever core it loaded, which may be its own.
     */
    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public View getCoreView() {
        return mCoreView;
    }

    /** The UC core's extension; the platform core this stand-in runs on has none. */
    public UCExtension getUCExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    /** Initial zoom, in percent, handed to the platform web view. */
    public void setInitialScale(int scaleInPercent) {
        mCoreView.setInitialScale(scaleInPercent);
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    public WebViewClient getWebViewClient() {
        return mClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return mChromeClient;
    }

    public void setDownloadListener(final DownloadListener listener) {
        mCoreView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        mCoreView.loadUrl(url, headers);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mCoreView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void postUrl(String url, byte[] postData) {
        mCoreView.postUrl(url, postData);
    }

    /** The core's own touch handling, which a subclass may wrap. */
    public boolean coreDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /** The core's own over-scroll handling, which a subclass may wrap. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /** The core's own drawing, which a subclass may wrap. */
    public void coreDraw(Canvas canvas) {
        super.draw(canvas);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mCoreView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCoreView.removeJavascriptInterface(name);
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getOriginalUrl() {
        return mCoreView.getOriginalUrl();
    }

    public String getTitle() {
        return mCoreView.getTitle();
    }

    public int getProgress() {
        return mCoreView.getProgress();
    }

    public int getContentHeight() {
        return mCoreView.getContentHeight();
    }

    public float getScale() {
        return mCoreView.getScale();
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public void reload() {
        mCoreView.reload();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public boolean canGoForward() {
        return mCoreView.canGoForward();
    }

    public void goForward() {
        mCoreView.goForward();
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(mCoreView.copyBackForwardList());
    }

    public void clearHistory() {
        mCoreView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCoreView.clearCache(includeDiskFiles);
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void destroy() {
        mDestroyed = true;
        removeView(mCoreView);
        mCoreView.destroy();
    }

    public void coreDestroy() {
        destroy();
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCoreView.setBackgroundColor(color);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        mCoreView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        mCoreView.setHorizontalScrollBarEnabled(enabled);
    }

    /** Hands the platform view's page callbacks to the UC client. */
    private class CoreClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mClient != null) mClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mClient != null) mClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            if (mClient != null) mClient.onLoadResource(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest(request));
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                android.webkit.WebResourceRequest request) {
            return mClient == null ? null : mClient.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                android.webkit.WebResourceResponse errorResponse) {
            if (mClient != null) {
                mClient.onReceivedHttpError(WebView.this, new WebResourceRequest(request),
                        WebResourceResponse.of(errorResponse));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            if (mClient != null) {
                mClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            if (mClient != null) mClient.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            if (mClient != null) mClient.doUpdateVisitedHistory(WebView.this, url, isReload);
        }
    }

    /** Hands the platform view's page-chrome callbacks to the UC chrome client. */
    private class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mChromeClient != null) mChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mChromeClient != null) mChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mChromeClient != null && mChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mChromeClient != null && mChromeClient.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mChromeClient != null && mChromeClient.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                android.webkit.JsPromptResult result) {
            return mChromeClient != null
                    && mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
            if (mChromeClient != null) {
                mChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
                android.webkit.WebChromeClient.FileChooserParams params) {
            return mChromeClient != null && mChromeClient.onShowFileChooser(WebView.this, filePathCallback,
                    new WebChromeClient.FileChooserParams(params));
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mChromeClient != null ? mChromeClient.getDefaultVideoPoster() : null;
        }
    }
}
