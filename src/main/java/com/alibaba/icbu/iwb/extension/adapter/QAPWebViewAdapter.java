/*
 * Default adapter behind QAPWebView's prompts. QAPWebView hands it the prompt text as method and
 * the prompt's default value as message, so the JSON request travels in the default value. The
 * adapter returns a request and a WebViewCallbackContext, and QAPWebView runs the call on the
 * page.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.bridge.h5.WebViewCallbackContext;

/**
 * Default web view behaviour of plugin pages: a JS prompt whose message is a JSON api request
 * (className, methodName, params, token) is an api call answered into the page; every url loads
 * in the web view; the system web core is used with no injected script.
 */
public class QAPWebViewAdapter implements IQAPWebViewAdapter {

    private static final String sTAG = "QAPWebViewAdapter";
    private static final int DEFAULT_PAGE_CACHE_CAPACITY = 5;

    @Override
    public WebViewHolder onJsPrompt(IQAPWebView view, String url, String method, String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        JSONObject request;
        try {
            // Text that is not JSON throws here; it is logged and treated as an ordinary prompt.
            request = JSON.parseObject(message);
        } catch (RuntimeException e) {
            IWBLogUtils.w(sTAG, "prompt is no api call: " + e.getMessage());
            return null;
        }
        // A request without className is not an api call, so the web view shows its normal prompt.
        if (request == null || TextUtils.isEmpty(request.getString("className"))) {
            return null;
        }
        RequestContext requestContext = new RequestContext();
        requestContext.className = request.getString("className");
        // When the JSON names no method, the prompt text is used as the method name.
        requestContext.methodName = TextUtils.isEmpty(request.getString("methodName")) ? method
            : request.getString("methodName");
        // Params stay a JSON string; an object in the request comes out as its JSON text.
        requestContext.params = request.getString("params");
        requestContext.token = request.getString("token");
        WebViewHolder holder = new WebViewHolder();
        holder.requestContext = requestContext;
        // The token lets the callback context route the result back to this call in the page.
        holder.callbackContext = new WebViewCallbackContext(view, requestContext.token);
        return holder;
    }

    @Override
    public boolean filterUrlLoading(IQAPWebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IQAPWebView view, String url) {
        return false;
    }

    @Override
    public int getCoreType(QAPApp app) {
        // The core type this adapter reports for every plugin.
        return 0;
    }

    @Override
    public String getInjectJS(QAPApp app) {
        return null;
    }

    @Override
    public int getPageCacheCapacity(QAPApp app) {
        // Every plugin gets the same cache capacity of 5.
        return DEFAULT_PAGE_CACHE_CAPACITY;
    }
}
