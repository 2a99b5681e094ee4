package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

/**
 * Decides how the web views of plugin pages behave: which JS prompts are api calls, which urls the
 * app handles itself, which web core and injected script a plugin gets.
 */
public interface IQAPWebViewAdapter {

    /**
     * An api call read from a JS prompt: the request and where its result goes.
     */
    class WebViewHolder {
        public RequestContext requestContext;
        public CallbackContext callbackContext;
    }

    /**
     * The api call the prompt carries, or null when the prompt is no api call.
     */
    WebViewHolder onJsPrompt(IQAPWebView view, String url, String method, String message);

    /**
     * True when the url must not be loaded in the web view at all.
     */
    boolean filterUrlLoading(IQAPWebView view, String url);

    /**
     * True when the app handles the url instead of the web view.
     */
    boolean shouldOverrideUrlLoading(IQAPWebView view, String url);

    int getCoreType(QAPApp app);

    String getInjectJS(QAPApp app);

    int getPageCacheCapacity(QAPApp app);
}
