/*
 * Writes hybrid page activity to the real-time log, with a fixed tag per kind: page events,
 * network requests, page console and JS events, and JS API invocations and callbacks. Each method
 * builds a space-separated key=value message that carries the web view id where one is given.
 */
package android.alibaba.support.hybird.realtimelog;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLog;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.uc.webview.export.WebResourceRequest;

/**
 * Writes the real-time log of hybrid pages: page life events, network requests, console output of
 * the page, JS events and JS API calls with their results.
 */
public final class RealTimeLogUtil {

    private static final String TAG_PAGE = "HybridPage";
    private static final String TAG_NETWORK = "HybridNetwork";
    private static final String TAG_JS = "HybridJs";
    private static final String TAG_JS_API = "HybridJsApi";

    private RealTimeLogUtil() {
    }

    public static void nativeLog(HybridRealTimeLogLevel level, String tag, String message) {
        HybridRealTimeLog.log(level, tag, message);
    }

    public static void pageLog(String event, String webViewId) {
        // Same as the three-argument form with no url, so the message has no url part.
        pageLog(event, webViewId, null);
    }

    public static void pageLog(String event, String webViewId, String url) {
        // The url part is added only when the url is non-empty; page events are always logged at
        // Info level.
        StringBuilder message = new StringBuilder("event=").append(event).append(" webViewId=").append(webViewId);
        if (!TextUtils.isEmpty(url)) {
            message.append(" url=").append(url);
        }
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Info, TAG_PAGE, message.toString());
    }

    /**
     * As pageLog with a url, also naming the kind of page (the type the caller gives it).
     */
    public static void pageLog(String event, String webViewId, String url, int type) {
        // The type is appended to the url part. For example, url "u" and type 2 log "url=u
        // type=2", and an empty url logs "url=type=2".
        pageLog(event, webViewId, TextUtils.isEmpty(url) ? "type=" + type : url + " type=" + type);
    }

    public static void pageNetworkLog(IHybridWebViewBase webView, WebResourceRequest request) {
        // A null request logs nothing; a request without a URL logs "request=null".
        if (request == null) {
            return;
        }
        pageNetworkLog(webView, request.getUrl() != null ? request.getUrl().toString() : null);
    }

    public static void pageNetworkLog(IHybridWebViewBase webView, String url) {
        // With no web view the id is logged as empty.
        String webViewId = webView != null ? webView.getWebViewId() : "";
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, TAG_NETWORK, "webViewId=" + webViewId + " request=" + url);
    }

    /**
     * The only logging method here, besides nativeLog, where the caller chooses the level, so that
     * page console levels carry over.
     */
    public static void jsLog(HybridRealTimeLogLevel level, String webViewId, String message) {
        HybridRealTimeLog.log(level, TAG_JS, "webViewId=" + webViewId + " " + message);
    }

    public static void jsEventLog(String webViewId, String event, String data) {
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, TAG_JS, "webViewId=" + webViewId + " event=" + event
            + " data=" + data);
    }

    public static void jsApiInvokeLog(WVCallBackContext callback, String plugin, String action, String params) {
        // The callback token lets an invoke line be matched with its callback line from
        // jsApiCallbackLog.
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, TAG_JS_API, "invoke " + plugin + "." + action
            + " token=" + token(callback) + " params=" + params);
    }

    public static void jsApiCallbackLog(WVCallBackContext callback, String plugin, String action, Object result,
                                        String status) {
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, TAG_JS_API, "callback " + plugin + "." + action
            + " token=" + token(callback) + " status=" + status + " result=" + result);
    }

    /**
     * Null when the call came without a callback context.
     */
    private static String token(WVCallBackContext callback) {
        return callback != null ? callback.getToken() : null;
    }
}
