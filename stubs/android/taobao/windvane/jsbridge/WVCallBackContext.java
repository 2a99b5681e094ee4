/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the answer
 * channel of one JS-bridge call. A result goes to the callbacks given, else to the web page that
 * made the call (through its bridge object), and events are fired on that page.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

public class WVCallBackContext {
    private IWVWebView webview;
    /** A platform web view that is no IWVWebView: answers and events go to it as script. */
    private android.webkit.WebView plainWebView;
    private String token;
    private String objectName;
    private String methodName;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    /**
     * For a web view of any kind: an IWVWebView is used as one, a platform WebView that is none gets
     * answers and events as script. (Typed Object so that a null argument still picks the
     * IWVWebView constructor.)
     */
    public WVCallBackContext(Object webview) {
        if (webview instanceof IWVWebView) {
            this.webview = (IWVWebView) webview;
        } else if (webview instanceof android.webkit.WebView) {
            this.plainWebView = (android.webkit.WebView) webview;
        }
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this(webview, token, objectName, methodName, null, null);
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
            IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void setWebview(IWVWebView webview) {
        this.webview = webview;
    }

    public String getToken() {
        return token;
    }

    public void success() {
        success(WVResult.RET_SUCCESS);
    }

    public void success(WVResult result) {
        if (result != null) {
            result.setSuccess();
            success(result.toJsonString());
        } else {
            success();
        }
    }

    public void success(String result) {
        if (succeedCallBack != null) {
            succeedCallBack.succeed(result);
            return;
        }
        callPage("onSuccess", result);
    }

    public void successAndKeepAlive(String result) {
        success(result);
    }

    public void error() {
        error(WVResult.RET_FAIL);
    }

    public void error(WVResult result) {
        error(result != null ? result.toJsonString() : new WVResult().toJsonString());
    }

    public void error(String result) {
        if (failedCallBack != null) {
            failedCallBack.fail(result);
            return;
        }
        callPage("onFailure", result);
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String data) {
        if (webview != null) {
            webview.fireEvent(eventName, data);
        } else if (plainWebView != null) {
            String detail = data == null ? "{}" : data;
            runScript("(function(){var e=document.createEvent('HTMLEvents');e.initEvent("
                    + org.json.JSONObject.quote(eventName) + ",false,true);try{e.param=JSON.parse("
                    + org.json.JSONObject.quote(detail) + ");}catch(x){e.param=" + org.json.JSONObject.quote(detail)
                    + ";}document.dispatchEvent(e);})();");
        }
    }

    private void callPage(String function, String result) {
        if ((webview == null && plainWebView == null) || TextUtils.isEmpty(token)) {
            return;
        }
        String data = result == null ? "{}" : result;
        runScript("javascript:window.WindVane&&window.WindVane." + function + "('" + token + "',"
                + org.json.JSONObject.quote(data) + ");");
    }

    private void runScript(String script) {
        if (webview != null) {
            webview.evaluateJavascript(script);
        } else {
            final android.webkit.WebView view = plainWebView;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });
        }
    }
}
