/*
 * Handles a page bridge call that either closes the page or reconfigures its navigation bar and
 * its "back" and "reload" event hooks from one JSON parameter string. When "action" is "close",
 * the navigator setter closes the page and nothing else runs. Otherwise the canGoBack and vpage
 * flags decide whether each hook is added or removed through the container's event center. Added
 * hooks fire a script into the web view on each event. The navigation bar title is then set from
 * the full parameter string.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;

/**
 * Description：vpage. <br>
 */
public class Apivpage extends ApiPlugin {

    /**
     * Runs on the UI thread because it drives navigation bar and web view calls.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void vpageRefresh(String params, final CallbackContext cbc) {
        JSONObject data = JSONObject.parseObject(params);
        String action = data.getString("action");
        INavigatorSetter content = mPageContext.getNavigatorSetter();
        if (StringUtils.equals(action, "close")) {
            content.close(params);
        } else {

            // fastjson's getBooleanValue reads a missing key as false, so a call without these
            // flags removes both listeners.
            boolean canGoback = data.getBooleanValue("canGoBack");
            boolean vpage = data.getBooleanValue("vpage");
            data.getString("title");

            // iconImg wins over background: if both keys are present, only the title/icon path
            // runs and the background is left unchanged.
            if (data.containsKey("iconImg")) {
                // The whole params string is passed, not a single field, so the setter parses what
                // it needs itself.
                content.setNavBarTitle(params);
            } else if (data.containsKey("background")) {
                content.setBackground(data.getString("background"));
            }

            // The cast requires the page context to be a PageContextImpl; any other implementation
            // throws ClassCastException here.
            final PageContextImpl containerImpl = (PageContextImpl) mPageContext;

            JSONObject object = new JSONObject();
            RequestContext requestContext = new RequestContext();
            // The back hook is registered only when both flags are true; for example
            // canGoBack=true with vpage=false removes it.
            if (canGoback && vpage) {
                object.put("event","back");
                requestContext.className = "QAPPageEventCenter";
                requestContext.methodName = "addListener";
                requestContext.params = object.toJSONString();
                containerImpl.call(requestContext, new CallbackContext() {
                    // notify fires on each back event and forwards it to page script; success and
                    // fail are ignored.
                    @Override public void notify(BridgeResult result) {
                        final IWVWebView webView = containerImpl.getWebView();
                        // The web view can be gone by the time an event arrives, so the script is
                        // skipped then.
                        if (webView != null) {
                            webView.evaluateJavascript("javascript:TOP.mobile.fire('vpage','goback')");
                        }
                    }

                    @Override public void success(BridgeResult result) {

                    }

                    @Override public void fail(BridgeResult result) {

                    }
                });
            } else {
                object.put("event","back");
                requestContext.className = "QAPPageEventCenter";
                requestContext.methodName = "removeListener";
                requestContext.params = object.toJSONString();
                containerImpl.call(requestContext, new CallbackContext() {
                    @Override public void notify(BridgeResult result) {
                    }

                    @Override public void success(BridgeResult result) {

                    }

                    @Override public void fail(BridgeResult result) {

                    }
                });
            }

            // The reload hook depends only on vpage, independent of canGoBack.
            if (vpage) {
                // The same JSON object is reused, and put overwrites "back" with "reload", so this
                // request carries only the reload event.
                object.put("event","reload");
                RequestContext requestContext1 = new RequestContext();
                requestContext1.className = "QAPPageEventCenter";
                requestContext1.methodName = "addListener";
                requestContext1.params = object.toJSONString();
                containerImpl.call(requestContext1, new CallbackContext() {
                    @Override public void notify(BridgeResult result) {
                        final IWVWebView webView = containerImpl.getWebView();
                        if (webView != null) {
                            webView.evaluateJavascript("javascript:TOP.mobile.fire('vpage','reload')");
                        }
                    }

                    @Override public void success(BridgeResult result) {

                    }

                    @Override public void fail(BridgeResult result) {

                    }
                });
            } else {
                // This branch reuses the first RequestContext and overwrites its class, method and
                // params rather than building a new one.
                object.put("event","reload");
                requestContext.className = "QAPPageEventCenter";
                requestContext.methodName = "removeListener";
                requestContext.params = object.toJSONString();
                containerImpl.call(requestContext, new CallbackContext() {
                    @Override public void notify(BridgeResult result) {
                    }

                    @Override public void success(BridgeResult result) {

                    }

                    @Override public void fail(BridgeResult result) {

                    }
                });
            }
            // Runs on every non-close path, so with iconImg present setNavBarTitle is called twice
            // with the same string.
            content.setNavBarTitle(params);
        }
    }
}
