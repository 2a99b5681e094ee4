/*
 * Bridges the container's "call" method to a WindVane plugin. It reads the plugin name, method and
 * parameters from the request, takes the web view from a hybrid callback or builds a stub one,
 * then creates the plugin through WVPluginManager and runs it with executeSafe. The plugin replies
 * through CallbackContextProxy, which turns WindVane success and error results into container
 * Result objects and sends them to the caller's ResultCallback. The proxy's callback must be set
 * before execution, because replies that arrive with no callback set are dropped.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class WindVanePluginProxyPlugin extends BaseModulePlugin {
    private static final String TAG = "WindVanePluginProxyPlugin";

    /**
     * Expects the keys pluginName, pluginMethod and an optional pluginParams object. When
     * pluginParams is absent, the plugin receives the text "{}" instead of a null string.
     */
    public void call(Context context, JSONObject params, ResultCallback cb) {
        String pluginName = params.getString("pluginName");
        String pluginMethod = params.getString("pluginMethod");
        com.alibaba.fastjson.JSON pluginParams = params.getJSONObject("pluginParams");
        IWVWebView webView = null;
        // A hybrid callback carries the page's real web view, so the plugin can act on the page.
        // Other callers get IWVWebViewFork, whose only live value is the context.
        if (cb instanceof  HybridResultCallback) {
            webView = ((HybridResultCallback) cb).getWebView();
        } else {
            webView = new IWVWebViewFork(context);
        }

        WVApiPlugin plugin = WVPluginManager.createPlugin(pluginName, context, webView);
        // A null plugin means the name could not be resolved. The failure text ends with the name
        // given, for example "... empty, foo".
        if (plugin == null) {
            cb.sendResult(Result.setResultFail("create plugin failed, plugin not register or empty, " + pluginName));
            return;
        }

        // The callback is attached before executeSafe, so a result the plugin reports during
        // execution still reaches cb.
        CallbackContextProxy callbackContext = new CallbackContextProxy(webView);
        callbackContext.setResultCallback(cb);
        plugin.executeSafe(pluginMethod, pluginParams == null ? "{}" : pluginParams.toJSONString(), callbackContext);
    }

    @Override
    public String getRegisterPluginToken() {
        return "8ZO602/wOfC3xMvE3SJOjhpG7EsGIrd3jrIT90ieyZg=";
    }


    /**
     * Adapts WindVane replies in two layers. The String overloads wrap the text in a WVResult, and
     * the WVResult overloads parse its JSON into a container Result for mResultCallback.
     */
    public class CallbackContextProxy extends WVCallBackContext{
        private ResultCallback mResultCallback = null;

        public CallbackContextProxy(IWVWebView iwvWebView) {
            super(iwvWebView);
        }

        public CallbackContextProxy(IWVWebView iwvWebView, String s, String s1, String s2) {
            super(iwvWebView, s, s1, s2);
        }

        public CallbackContextProxy(IWVWebView iwvWebView, String s, String s1, String s2, IJsApiSucceedCallBack iJsApiSucceedCallBack, IJsApiFailedCallBack iJsApiFailedCallBack) {
            super(iwvWebView, s, s1, s2, iJsApiSucceedCallBack, iJsApiFailedCallBack);
        }

        @Override
        public void success(String s) {
            // A null or empty reply becomes "{}", so the WVResult holds an empty JSON object
            // rather than empty text.
            if (TextUtils.isEmpty(s)) {
                s = "{}";
            }
            WVResult result = new WVResult();
            result.setResult(s);
            success(result);
        }

        @Override
        public void successAndKeepAlive(String s) {
            // Keep-alive is not treated differently here. Each call simply sends one more result
            // to the same callback.
            success(s);
        }

        @Override
        public void error(String s) {
            // Runs WindVane's own error handling first, then forwards the message to the container
            // callback like the success path does.
            super.error(s);
            if (TextUtils.isEmpty(s)) {
                s = "{}";
            }
            WVResult result = new WVResult();
            result.setResult(s);
            error(result);
        }

        @Override
        public void error() {
            // A bare error() is forwarded as the empty JSON object "{}".
            error("{}");
        }

        @Override
        public void error(WVResult detail) {
            // A null detail or an unset callback makes the reply silent, and success(WVResult)
            // applies the same check.
            if(null != detail) {
                if(null != mResultCallback) {
                    // The failure carries the parsed result JSON together with an empty message
                    // string.
                    mResultCallback.sendResult(Result.setResultFail(
                            JSON.parseObject(detail.toJsonString()),""
                    ));
                }
            }
        }

        @Override
        public void success(WVResult detail) {
            if(null != detail) {
                if(null != mResultCallback) {
                    mResultCallback.sendResult(Result.setResultSuccess(
                            JSON.parseObject(detail.toJsonString())
                    ));
                }
            }
        }

        @Override
        public void success() {
            // A bare success() sends the library's predefined RET_SUCCESS result.
            success(WVResult.RET_SUCCESS);
        }

        public ResultCallback getResultCallback() {
            return mResultCallback;
        }

        public void setResultCallback(ResultCallback resultCallback) {
            mResultCallback = resultCallback;
        }
    }

    // No-op web view used when the callback does not carry a real web view
    public class IWVWebViewFork implements IWVWebView{

        /**
         * This is the only state of the stub web view, and both getContext and _getContext return
         * it.
         */
        private Context mContext = null;

        public IWVWebViewFork(Context context) {
            mContext = context;
        }

        /**
         * The stub posts nothing and reports false. Every other member here does nothing or
         * returns null, false or 0, except the two context getters.
         */
        public boolean _post(Runnable r) {
            return false;
        }

        public void evaluateJavascript(String script) {
        }

        public void evaluateJavascript(String script, ValueCallback<String> callback) {
        }

        public View getView() {
            return null;
        }

        public Context getContext() {
            return mContext;
        }

        public void setUserAgentString(String userAgent) {
        }

        public String getUserAgentString() {
            return null;
        }

        public void refresh() {
        }

        public void clearCache() {
        }

        public boolean back() {
            return false;
        }

        public void loadUrl(String url) {
        }

        public void fireEvent(String eventName, String data) {
        }

        public int getPageLoadedCount() {
            return 0;
        }

        public void setDataOnActive(String data) {
        }

        public String getDataOnActive() {
            return null;
        }

        public void setUrlConfigSwitch(boolean b) {
        }

        public boolean canUseUrlConfig() {
            return false;
        }

        public void setGlobalUrlConfigSwitch(boolean b) {
        }

        public boolean canUseGlobalUrlConfig() {
            return false;
        }

        public boolean allowAllOpen() {
            return false;
        }

        public void setAllowAllOpen(boolean isAllow) {
        }

        public String getUrl() {
            return null;
        }

        public void addJsObject(String name, Object jsObject) {
        }

        public Object getJsObject(String name) {
            return null;
        }

        public Context _getContext() {
            return mContext;
        }

        public void showLoadingView() {
        }

        public void hideLoadingView() {
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback cb) {
        // Only "call" is handled. Any other method name returns false and produces no result.
        if(method.equals("call")) {
            call(context, params, cb);
            return true;
        }
        return false;
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // The synchronous variant always returns null, so the plugin works only through the
        // callback form.
        return null;
    }
}
