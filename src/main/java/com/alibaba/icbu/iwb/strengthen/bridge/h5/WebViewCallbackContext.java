/*
 * Delivers the outcome of a bridge API call back to an H5 page, in one of two ways. If the object
 * was built with a WindVane callback context, success and fail hand the result's text to it.
 * Otherwise they format a `window.__QAP__.callback` script carrying the token and result, and post
 * it to the main thread for the web view to evaluate. notify has only the script path, and uses it
 * only when the web view is a WVUCWebView. Any exception during logging, formatting or delivery is
 * logged and swallowed, so the caller never sees it.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.h5;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class WebViewCallbackContext extends CallbackContext {

  private static final String sTAG = "WebViewCallbackContext";
  private IQAPWebView mWebView;
  private WVCallBackContext mWvCallbackContext;
  /**
   * Identifies the pending JS call. It becomes the first, single-quoted template argument.
   */
  private String mToken;
  /**
   * Bound to the main looper so that evaluateJavascript always runs on the UI thread, whichever
   * thread reports the result.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * The first %s is the token inside quotes. The second is inserted as a raw JS expression
   * produced by trimObjToNull. The `window.__QAP__ &&` guards make the script do nothing on pages
   * that lack the callback object.
   */
  private final static String JS_SUC_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.success('%s',%s)";
  private final static String JS_NOTIFY_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.notify('%s',%s)";
  private final static String JS_FAIL_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.error('%s',%s)";

  /**
   * Only the WindVane field is set here, so success and fail take the WindVane branch and notify
   * sends nothing.
   */
  public WebViewCallbackContext(WVCallBackContext wvCallbackContext) {
    this.mWvCallbackContext = wvCallbackContext;
  }

  /**
   * Only the web view and token are set here, so every result is delivered by script.
   */
  public WebViewCallbackContext(IQAPWebView webView, String token) {
    this.mWebView = webView;
    this.mToken = token;
  }


  @Override
  public void success(final BridgeResult bridgeResult) {
    try {
      StringBuilder sb = new StringBuilder(128).append("h5 api 调用成功");
      String desc = new StringBuilder(128).append(" token:").append(mToken).append(" result:")
        .append(bridgeResult.getResult().toString()).toString();
      IWBLogUtils.d(sTAG, sb.toString(), desc);

      if (mWvCallbackContext != null) {
        IWBLogUtils.w(sTAG, "h5 api 调用成功 use wvcallback");
        // The WindVane path receives the result's toString() unchanged, with no token and none of
        // the JSON handling below.
        mWvCallbackContext.success(bridgeResult.getResult().toString());
      } else if (mWebView != null && mWebView.getRealView() != null) {
        // Example: token "t1" and result string "{\"a\":1}" give
        // `__QAP__.callback.success('t1',{"a":1})`.
        final String js = String.format(JS_SUC_TEMPLATE, trimToNull(mToken), trimObjToNull(bridgeResult.getResult()));
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mWebView.evaluateJavascript(js);
          }
        });
      }
    } catch (Exception e) {
      // Reached on errors such as a null bridgeResult. The page then gets no callback at all.
      IWBLogUtils.w(sTAG, e);
    }
  }

  /**
   * A null or empty token becomes null, which String.format prints as the text null, so the page
   * receives the token 'null'.
   */
  private static String trimToNull(String str) {
    return TextUtils.isEmpty(str) ? null : str;
  }

  // A string that holds a JSON object or array goes into the script as that JSON; any other
  // string goes in as a quoted string.
  private static String trimObjToNull(Object obj) {
    // The colon check decides whether parsing is attempted at all. For example, "[1,2]" has no
    // colon, skips parsing and is quoted as "\"[1,2]\"".
    if (obj instanceof String && ((String) obj).contains(":")) {
      try {
        Object json = JSON.parse((String) obj);
        // Parsing can also yield a plain string or number. Only a JSON object or array is
        // re-serialized, and WriteMapNullValue keeps keys whose value is null.
        if (json instanceof JSON) {
          return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
        }
      } catch (Exception e) {
      }
    }
    if (obj instanceof String) {
      if (TextUtils.isEmpty(obj.toString())) {
        // An empty string becomes a bare null argument in the script.
        return null;
      } else {
        // Quotes and escapes the text so that it is a valid JS string literal.
        return JSON.toJSONString(obj);
      }
    } else {
      // Non-string results are inserted unquoted, as their toString() output.
      return obj.toString();
    }
  }

  @Override
  public void fail(final BridgeResult bridgeResult) {
    try {
      IWBLogUtils.d(sTAG, new StringBuilder(128).append("h5 api 调用失败").append(" token:").append(mToken)
        .append(" result:").append(bridgeResult.getResult().toString()).toString());

      if (mWvCallbackContext != null) {
        IWBLogUtils.w(sTAG, "h5 api 调用失败 use wvcallback");
        mWvCallbackContext.error(bridgeResult.getResult().toString());
      } else if (mWebView != null && mWebView.getRealView() != null) {
        // Same flow as success, but it calls the page's error callback.
        final String js = String.format(JS_FAIL_TEMPLATE, trimToNull(mToken), trimObjToNull(bridgeResult.getResult()));
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mWebView.evaluateJavascript(js);
          }
        });
      }
    } catch (Exception e) {
      IWBLogUtils.w(sTAG, e);
    }
  }

  @Override
  public void notify(final BridgeResult bridgeResult) {
    try {
      StringBuilder sb = new StringBuilder(128).append("h5 api 通知");
      String desc = new StringBuilder(128).append(" token:").append(mToken).append(" result:")
        .append(bridgeResult.getResult().toString()).toString();
      IWBLogUtils.d(sTAG, sb.toString(), desc);

      // There is no WindVane branch here. Unlike success and fail, the script uses getOrigalResult
      // rather than getResult.
      if (mWebView instanceof WVUCWebView) {
        final String js = String.format(JS_NOTIFY_TEMPLATE, trimToNull(mToken), trimObjToNull(bridgeResult.getOrigalResult()));
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mWebView.evaluateJavascript(js);
          }
        });
      }
    } catch (Exception e) {
      IWBLogUtils.w(sTAG, e);
    }
  }
}
