package com.alibaba.icbu.iwb.extension.container.h5;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

/**
 * A web view that shows a plugin page, as the bridge and the web view adapter see it; it is also
 * the WindVane web view the api plugins of the page talk to.
 */
public interface IQAPWebView extends IWVWebView {

    /**
     * The view to put on screen; null once the web view is gone.
     */
    View getRealView();

    Context getRealContext();

    /**
     * The page the web view shows, or null before it is bound to one.
     */
    IPageContext getPageContext();

    String getUrl();

    void loadUrl(String url);

    void stopLoading();

    void evaluateJavascript(String script);

    boolean post(Runnable action);
}
