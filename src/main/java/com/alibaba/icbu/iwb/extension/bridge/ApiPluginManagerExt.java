/*
 * Extends the plugin manager to run WindVane plugins. A CALL_WVEXECUTE message is executed through
 * WVApiPlugin.executeSafe, and the WindVane success or error callback is converted into a
 * BridgeResult for the bridge CallbackContext; every other message type goes to the base handler.
 * Lifecycle calls are forwarded to a WVPluginEntryManager when one exists, but pause and resume no
 * longer reach the base plugin pool, while destroy reaches both.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

import java.util.Map;

public class ApiPluginManagerExt extends ApiPluginManager {
    private WVPluginEntryManager pluginEntryManager;
    private IWVWebView mWVWebview;

    public ApiPluginManagerExt(IPageContext container) {
        super(container);
    }

    @Override
    public boolean handleMessage(Message msg) {
        IWBCallMethodContext methodContext = (IWBCallMethodContext) msg.obj;
        StringBuilder builder = new StringBuilder();
        builder.append("handleMessage with type:").append(msg.what);
        if(null != methodContext && null != methodContext.requestContext) {
            builder.append(" className:").append(methodContext.requestContext.className)
                    .append(" methodName:")
                    .append(methodContext.requestContext.methodName);
        }
        if(methodContext == null) {
            return msg.what == CLOSE;
        }

        final RequestContext requestContext = methodContext.requestContext;
        final CallbackContext callbackContext = methodContext.callbackContext;

        switch (msg.what) {
            case CALL_WVEXECUTE:
                // Requires that any CALL_WVEXECUTE message carries a WVApiPlugin as classinstance,
                // otherwise the cast fails on the main or background thread.
                WVApiPlugin wvApiPlugin = (WVApiPlugin) methodContext.classinstance;
                boolean result = wvApiPlugin.executeSafe(requestContext.methodName,
                        TextUtils.isEmpty(requestContext.params)?"{}":requestContext.params, new WVCallBackContext(mWVWebview) {
                    @Override
                    public void success(String data) {
                        BridgeResult bResult = new BridgeResult();
                        // The WindVane data string becomes the "data" field of a result with the
                        // default SUCCESS code.
                        bResult.setData(data);
                        callbackContext.success(bResult);
                    }

                    @Override
                    public void error(String data) {
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode(BridgeResult.FAIL);
                        result.setErrorMsg(data);
                        callbackContext.fail(result);
                    }

                    @Override
                    public void fireEvent(String s, String s1) {
                        // Events go to the web view set through setWVWebView at the time they
                        // fire.
                        ApiPluginManagerExt.this.mWVWebview.fireEvent(s, s1);
                    }
                });
                if(!result) {
                    // A false return from executeSafe is reported as a missing method, which posts
                    // NO_METHOD when a callback exists.
                    callNoMethod(methodContext);
                }
                break;
            default:
                return super.handleMessage(msg);
        }

        return true;
    }

    private WVApiPlugin getWVApiPlugin(Context context, RequestContext requestContext) {
        // windvane api 转换
        Map<String, String> map = WVPluginManager.getOriginalPlugin(requestContext.className, requestContext.methodName);
        if(null != map) {
            requestContext.className = map.get("name");
            requestContext.methodName = map.get("method");
        }

        if(null == pluginEntryManager) {
            pluginEntryManager = new WVPluginEntryManager(context, mWVWebview);
        }

        Object tmp = pluginEntryManager.getEntry(requestContext.className);
        if(tmp instanceof WVApiPlugin) {
            return (WVApiPlugin) tmp;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // The base call runs first, notifying pooled plugins and posting CLOSE, then the entry
        // manager if it was ever created.
        super.onDestroy();
        if(null != pluginEntryManager) {
            pluginEntryManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Does not call super, so pooled ApiPlugin instances are not paused here; onResume below
        // behaves the same way.
        if(null != pluginEntryManager) {
            pluginEntryManager.onPause();
        }
    }

    @Override
    public void onResume() {
        if(null != pluginEntryManager) {
            pluginEntryManager.onResume();
        }
    }

    public void setWVWebView(IWVWebView webView) {
        // Used by the WindVane callbacks' fireEvent and by a WVPluginEntryManager when one is
        // created.
        mWVWebview = webView;
    }
}
