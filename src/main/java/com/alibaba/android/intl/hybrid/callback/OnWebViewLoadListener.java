package com.alibaba.android.intl.hybrid.callback;

/**
 * Told whether the page of a hybrid web view loaded, with the HTTP status of the load.
 */
public interface OnWebViewLoadListener {
    void webViewLoad(boolean success, int statusCode);
}
