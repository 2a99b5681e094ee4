/*
 * Handles the XPage JSBridge calls from web pages and forwards each recognized action to the
 * hosting context, which must implement XPagePluginInterface. Synchronous actions return a
 * JSONObject that doCallback copies key by key into a WVResult before answering the page.
 * enablePrefetchTab instead hands the interface a callback that answers later in the same way.
 * When the context does not implement the interface, each action is answered with a fixed failure
 * object. Each call and each answer are also written to the real-time log.
 */
package android.alibaba.support.hybird.xpage.plugin;

import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.hybird.xpage.pageprefetch.TabPagePrefetchCallback;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class XPagePlugin extends WVApiPlugin {

    private static final String TAG = "XPagePlugin";

    /**
     * Returns true once an action is dispatched, and also true for an empty action, which never
     * answers the callback; an unknown action returns false so the bridge treats it as not handled
     * by this plugin.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        // This is logged before any check, so empty and unknown actions are recorded too.
        RealTimeLogUtil.jsApiInvokeLog(callback, "XPage", action, params);

        if (TextUtils.isEmpty(action)) {
            return true;
        }

        if ("enableXPage".equals(action)) {//启用 XPage
            doCallback(enableXPage(params), callback, action);
        } else if ("bottomNavigation".equals(action)) {//底Tab配置
            doCallback(bottomNavigation(params), callback, action);
        } else if ("switchBottomNavigation".equals(action)) {//切换底Tab
            doCallback(switchBottomNavigation(params), callback, action);
        } else if ("slideSwiper".equals(action)) {//滑动正文区
            doCallback(slideSwiper(params), callback, action);
        } else if ("topTabs".equals(action)) {//正文区tab
            doCallback(topTabs(params), callback, action);
        } else if ("postMessage".equals(action)) {//发送消息到正文区
            doCallback(postMessage(params), callback, action);
        } else if ("getXPageInfo".equals(action)) {//获取底Tab信息
            doCallback(getXPageInfo(params), callback, action);
        } else if ("getEnv".equals(action)) {//获取环境变量
            doCallback(getXPageEnv(params), callback, action);
        } else if ("enablePrefetchTab".equals(action)) {//tab 页面提前下载
            enablePrefetchTab(params, callback, action);
        } else {
            return false;
        }

        return true;
    }

    /**
     * 获取 XPage 相关的 Impl
     */
    private XPagePluginInterface getXPageImpl(Context context) {
        // The plugin's own context is cast to the interface; any other context, or null, gives
        // null, and the caller falls back to the fixed failure result.
        if (context != null &&
                context instanceof XPagePluginInterface) {
            XPagePluginInterface xpagePlugin = (XPagePluginInterface) context;
            return xpagePlugin;
        }

        return null;
    }

    /**
     * 判断 XPagePluginImpl 为 null 时返回的 result
     *
     * @return JSONObject
     */
    private JSONObject buildXPageImplNullResult() {
        // The values are strings, not booleans or numbers. Because the object is non-null,
        // doCallback still sends it through callback.success, so the page gets a successful bridge
        // call whose data says success false with errorCode 2.
        JSONObject result = new JSONObject();

        result.put("success", "false");
        result.put("errorCode", "2");

        return result;
    }

    /**
     * A null message calls callback.error and logs an empty result as HY_FAILED. Any non-null
     * message, even an implementation's failure object, goes to callback.success and is logged as
     * HY_SUCCESS. Nothing happens when callback is null.
     */
    private void doCallback(JSONObject callbackMessage, WVCallBackContext callback, String apiName) {
        if (callback != null) {
            WVResult result = new WVResult();
            String status = "HY_FAILED";
            if (callbackMessage != null) {
                Set<String> keys = callbackMessage.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        result.addData(key, callbackMessage.get(key));
                    }
                }

                callback.success(result);
                status = "HY_SUCCESS";
            } else {
                callback.error();
                status = "HY_FAILED";
            }

            // The log receives the WVResult parsed back from its JSON text; on the error path that
            // is an empty result.
            RealTimeLogUtil.jsApiCallbackLog(callback, "XPage", apiName, JSON.parse(result.toJsonString()), status);
        }
    }

    /**
     * api 使用的时候 使用回调的形式
     */
    private void enablePrefetchTab(String params, final WVCallBackContext callback, final String apiName) {

        // Answers the page the same way doCallback does, but only when the interface calls
        // onComplete, so the page gets no answer until then.
        TabPagePrefetchCallback xcallback = new TabPagePrefetchCallback() {
            @Override
            public void onComplete(JSONObject callbackMessage) {
                WVResult jsBridgeResult = new WVResult();
                String status = "HY_FAILED";

                if (callbackMessage != null) {
                    Set<String> keys = callbackMessage.keySet();
                    if (keys != null) {
                        for (String key : keys) {
                            jsBridgeResult.addData(key, callbackMessage.get(key));
                        }
                    }
                    callback.success(jsBridgeResult);
                    status = "HY_SUCCESS";
                } else {
                    callback.error();
                    status = "HY_FAILED";
                }
                RealTimeLogUtil.jsApiCallbackLog(callback, "XPage", apiName, JSON.parse(jsBridgeResult.toJsonString()), status);
            }
        };

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            // Without an implementation, the failure object is delivered at once through the same
            // callback, so the page still hears back.
            xcallback.onComplete(buildXPageImplNullResult());
            return;
        }

        xpagePluginImpl.enablePrefetchTab(params, xcallback);
    }

    /**
     * 启用 XPage
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject enableXPage(String params) {

        // Each synchronous action below has this shape: look up the interface, return the failure
        // object when it is absent, otherwise return whatever the implementation gives, which may
        // be null and then yields callback.error.
        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.enableXPage(params);
    }

    /**
     * 底Tab配置
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject bottomNavigation(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.bottomNavigation(params);
    }

    /**
     * 切换底Tab
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject switchBottomNavigation(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.switchBottomNavigation(params);
    }

    /**
     * 滑动正文区
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject slideSwiper(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.slideSwiper(params);
    }


    /**
     * 正文区tab
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject topTabs(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.topTabs(params);
    }

    /**
     * 发送消息到正文区
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject postMessage(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        // The page key of the calling web view is passed along so the implementation can tell
        // which page sent the message; it is empty when the view is not a HybridWebView.
        return xpagePluginImpl.postMessage(params, getPageKeyByWebView());
    }

    /**
     * 获取底Tab信息
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject getXPageInfo(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        // Besides the key, the page type is passed, which falls back to NORMAL for other web
        // views.
        return xpagePluginImpl.getXPageInfo(params, getPageKeyByWebView(), getPageTypeByWebView());
    }

    /**
     * 获取环境变量
     *
     * @param params 调用参数
     * @return 回调结果
     */
    private JSONObject getXPageEnv(String params) {

        XPagePluginInterface xpagePluginImpl = getXPageImpl(getContext());
        if (xpagePluginImpl == null) {
            return buildXPageImplNullResult();
        }

        return xpagePluginImpl.getXPageEnv(params);
    }

    /**
     * 获取当前 WebView 的 PageKey ， 用于区分当前页面是 Tab 的 Home 页面还是 Detail 页面.
     */
    private String getPageKeyByWebView() {

        // Starts as an empty string, which is what gets returned for any web view that is not a
        // HybridWebView.
        String pageKey = "";
        if (mWebView instanceof HybridWebView) {
            pageKey = ((HybridWebView) mWebView).getXPageUnitKey();
        }
        return pageKey;
    }

    /**
     * 获取当前 WebView 的页面类型
     */
    private WebViewType getPageTypeByWebView() {

        if (mWebView instanceof HybridWebView) {
            return ((HybridWebView) mWebView).getWebViewType();
        }
        return WebViewType.NORMAL;
    }
}
