package com.alibaba.android.intl.hybrid.interfaces;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.intl.hybrid.callback.OnWebViewLoadListener;
import com.alibaba.android.intl.hybrid.callback.OnWebViewScaleListener;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;

/**
 * A hybrid web view, whichever web kernel draws it: the page, its settings and metadata, and the
 * bridge to the page's scripts.
 */
public interface IHybridWebViewBase {

    /**
     * Looks at a url before the web view opens it; true when the interceptor took it over.
     */
    interface Interceptor {
        boolean intercept(Context context, IHybridWebViewBase webView, String url);
    }

    String getWebViewId();

    boolean isPreRenderWebViewNoAttached();

    void addUrlInterceptor(Interceptor interceptor);

    void setScaleListener(OnWebViewScaleListener listener);

    View getCoreView();

    ViewGroup getView();

    IWVWebView getWebView();

    IHybridWebSettings getHybridWebSettings();

    void setRadius(int radius);

    void resume();

    void pause();

    void setInitialScale(int scalePercent);

    void setErrorView(View view);

    void setLoadingView(View view);

    void loadUrl(String url);

    void loadData(String data, String mimeType, String encoding);

    String getUrl();

    void reload();

    void setWebViewLoadListener(OnWebViewLoadListener webViewLoadListener);

    void addMetaData(String name, String value);

    String getMetaData(String name);

    void postNotificationToJS(String notification, String data);

    void destroy();
}
