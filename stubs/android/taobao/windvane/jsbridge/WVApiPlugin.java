/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the base of a
 * JS-bridge plugin. The bridge creates a plugin by the name it was registered under, gives it the
 * context and the web view, and calls execute with the method name and its JSON parameters.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

public abstract class WVApiPlugin {
    private static final String TAG = "WVApiPlugin";

    public Context mContext;
    public IWVWebView mWebView;
    protected Object paramObj;

    public void initialize(Context context, IWVWebView webView) {
        initialize(context, webView, null);
    }

    public void initialize(Context context, IWVWebView webView, Object param) {
        this.mContext = context;
        this.mWebView = webView;
        this.paramObj = param;
    }

    public Context getContext() {
        return mContext;
    }

    public IWVWebView getWebView() {
        return mWebView;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** Runs execute, turning a fault of the plugin into a failed call. */
    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        try {
            return execute(action, params, callback);
        } catch (Throwable t) {
            Log.e(TAG, "plugin " + getClass().getName() + " failed on " + action, t);
            if (callback != null) {
                callback.error();
            }
            return true;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
